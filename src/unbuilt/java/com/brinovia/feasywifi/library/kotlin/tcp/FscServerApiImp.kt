/*
 * Runs a Netty TCP server on a background thread and passes client events to mCallback. connect
 * builds the bootstrap, and the bootstrap's per-client pipeline turns incoming bytes into UTF-8
 * text for packetReceived. channelActive stores the client's context, and send writes through that
 * context. disconnect shuts the current groups down, and the next connect sees the boss group
 * shutting down and builds fresh groups and a fresh bootstrap. Events that arrive before mCallback
 * is set are dropped by its null-safe calls.
 */
package com.brinovia.feasywifi.library.kotlin.tcp

import android.util.Log
import com.brinovia.feasywifi.library.kotlin.tcp.handler.BaseHandler
import com.brinovia.feasywifi.library.tcp.FscServerCallback
import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.string.StringEncoder
import java.net.ConnectException
import java.net.SocketException
import java.nio.charset.Charset
import java.util.concurrent.RejectedExecutionException
import kotlin.concurrent.thread

class FscServerApiImp : FscServerApi {


    /**
     * Accepts incoming connections; workerGroup does the I/O of the accepted client channels.
     */
    private var bossGroup: NioEventLoopGroup = NioEventLoopGroup()

    private var workerGroup: NioEventLoopGroup = NioEventLoopGroup()

    private var bootstrap: ServerBootstrap = ServerBootstrap()

    /**
     * Holds the most recently active client and is never cleared, so send always writes to that
     * client.
     */
    var mChannelHandlerContext: ChannelHandlerContext? = null

    var mCallback: FscServerCallback? = null

    companion object {
        private const val TAG = "FscServerApiImp"
    }

    /**
     * The default port comes from FscServerApi, so connect() listens on 8080. The call returns at
     * once, and any bind failure is only logged on the thread.
     */
    override fun connect(port: Int) {
        // A stopped server's groups are shut down for good and a bootstrap takes its groups only
        // once, so a start after a stop gets new ones.
        if (bossGroup.isShuttingDown) {
            bossGroup = NioEventLoopGroup()
            workerGroup = NioEventLoopGroup()
            bootstrap = ServerBootstrap()
        }
        // This start's own groups: a later start must not be shut down by this one's end.
        val boss = bossGroup
        val worker = workerGroup
        // Runs the blocking bind and wait-for-close on a background thread
        thread {
            try {
                // bind(port).sync() blocks until the port is bound. closeFuture().sync() then
                // blocks until the server channel closes, which is what keeps this thread alive
                // while serving. SO_BACKLOG bounds the queue of pending accepts to 128, and
                // SO_KEEPALIVE is set on each accepted socket.
                bootstrap.group(boss, worker)
                    .channel(NioServerSocketChannel::class.java)
                    .childHandler(object : ChannelInitializer<SocketChannel>() {
                        // The parameter is nullable, so the pipeline chain uses safe calls
                        // throughout.
                        override fun initChannel(socketChannel: SocketChannel?) {
                            val pipeline = socketChannel?.pipeline()
                            // StringEncoder only converts String writes; the ByteBuf from send
                            // passes through it unchanged.
                            pipeline?.addLast(StringEncoder())
                                ?.addLast(object : BaseHandler() {
                                    override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
                                        super.channelRead(ctx, msg)
                                        // With no decoder in the pipeline, each read arrives as a
                                        // ByteBuf. Only its text goes to the callback, and the
                                        // hex, raw and timestamp arguments are null.
                                        val buf = msg as ByteBuf
                                        mCallback?.packetReceived(
                                            buf.toString(Charset.forName("utf-8")),
                                            null,
                                            null,
                                            null
                                        )
                                    }

                                    override fun channelActive(ctx: ChannelHandlerContext) {
                                        super.channelActive(ctx)
                                        // A second client replaces the first here.
                                        mChannelHandlerContext = ctx
                                        mCallback?.connected()
                                    }

                                    override fun channelInactive(ctx: ChannelHandlerContext) {
                                        // Fires once for each client whose channel closes.
                                        mCallback?.disconnected()
                                    }
                                })
                        }
                    })
                    .option<Int>(ChannelOption.SO_BACKLOG, 128)
                    .childOption<Boolean>(ChannelOption.SO_KEEPALIVE, true)
                    .bind(port).sync().channel().closeFuture().sync()

            } catch (e: ConnectException) {
                // Each catch only logs. The thread then ends and finally shuts down this start's
                // groups.
                Log.d(TAG, "connect: 连接超时")
            } catch (e: SocketException) {
                Log.d(TAG, "connect: 端口占用")
            } catch (e: RejectedExecutionException) {
                Log.d(TAG, "connect: 连接被终止")
            } finally {

                // Uses the groups captured at start rather than the fields, so a newer start's
                // groups stay running.
                worker.shutdownGracefully()
                boss.shutdownGracefully()

            }
        }
    }

    /**
     * Shuts down whatever groups the fields hold. Afterwards isShuttingDown is true, so the next
     * connect builds new ones.
     */
    override fun disconnect() {
        workerGroup.shutdownGracefully()
        bossGroup.shutdownGracefully()
    }

    override fun send(data: ByteArray) {
        // Needs a client to have become active, since the context is set only in channelActive.
        // The buffer comes from that channel's allocator.
        val buf = mChannelHandlerContext!!.alloc().buffer()
        buf.writeBytes(data)
        mChannelHandlerContext?.channel()?.writeAndFlush(buf)
    }
}
