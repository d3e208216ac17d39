/*
 * Shows a read-only screen: a titled header, a visible back arrow that finishes the activity, and
 * the about_1 string in a text view.
 */
package com.brinovia.feasywifi.activity

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brinovia.feasywifi.R

class AboutDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_details)

        findViewById<TextView>(R.id.titleText).text = getString(R.string.title_about_details)
        findViewById<ImageView>(R.id.backImg).apply {
            visibility = View.VISIBLE
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        }

        // The movement method lets this text view scroll by itself when the string is longer than
        // the view.
        findViewById<TextView>(R.id.dialog_info).movementMethod = ScrollingMovementMethod()
        findViewById<TextView>(R.id.dialog_info).text = getString(R.string.about_1)
    }
}
