package com.brinovia.feasywifi.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brinovia.feasywifi.R
import java.util.Timer
import java.util.TimerTask

class SplashActivity : AppCompatActivity() {
    /**
     * Seconds left on the countdown. The timer thread decrements it.
     */
    var number = 5
    private val timer: Timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)

        // The first tick comes after 1 s and then one every second. Ticks 1-5 show 5s down to 1s,
        // and the sixth tick, at about 6 s, opens MainActivity.
        timer.schedule(timerTask, 1000, 1000)
        val img: AppCompatImageView = findViewById(R.id.lanch_img)
        Glide.with(this).load(R.drawable.lanch).diskCacheStrategy(DiskCacheStrategy.ALL).into(img)
        val toMain = findViewById<TextView>(R.id.to_main)
        toMain.setOnClickListener{
            // Cancelling stops the pending task from opening MainActivity a second time.
            timer.cancel()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    // Counts down once a second, then opens the main screen
    private val timerTask: TimerTask = object : TimerTask() {
        // The property is initialised at construction, so it exists before onCreate schedules it.
        // run() executes on the Timer thread, so view updates go through runOnUiThread.
        override fun run() {
            if (number > 0) {
                // Read before the decrement, which can run before the posted update does.
                val left = number
                runOnUiThread {
                    val toMain = findViewById<TextView>(R.id.to_main)
                    toMain.text = "${left}s | Close"
                }
                number--
            } else {
                // This cancels the timer and its thread, so the task never fires again after launching.
                timer.cancel()
                startActivity(Intent(this@SplashActivity,MainActivity::class.java))
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A screen closed or rotated some other way starts nothing later.
        timer.cancel()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Releasing any key skips the countdown the same way the close label does.
        timer.cancel()
        startActivity(Intent(this,MainActivity::class.java))
        finish()
        return super.onKeyUp(keyCode, event)
    }
}
