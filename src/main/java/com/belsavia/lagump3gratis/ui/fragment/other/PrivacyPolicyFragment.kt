/*
 * Shows the bundled privacy-policy page in a WebView, loading it again each time the view is
 * created.
 */
package com.belsavia.lagump3gratis.ui.fragment.other

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.belsavia.lagu.mp3.gratis.R

class PrivacyPolicyFragment : Fragment() {

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        val view = inflater.inflate(R.layout.fragment_privacy_policy, container, false)

        val wv = view.findViewById<WebView>(R.id.webview)
        wv.loadUrl("file:///android_asset/privacy_policy.html")
        
        return view
    }
}
