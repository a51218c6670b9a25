package com.tellemex.namcitychannel

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * The launcher: the home screen, whose browse fragment (MainFragment) loads and shows the content.
 */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
