/*
 * Hosts a game list as a child fragment inside this screen. Tapping a game first runs
 * app.runWithCallback, and the game activity opens once the callback reports it has finished.
 * Scrolling the list shows or hides the main activity's bottom bar. app and mainActivity come from
 * the host in onCreate, so the listeners assume the fragment stays attached to a MainActivity
 * whose application is App.
 */
package com.belsavia.lagump3gratis.ui.fragment.other

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.ui.activity.MainActivity
import com.belsavia.lagu.mp3.gratis.R
import shared.core.app.AdCallback
import smarttools.bananaone.ui.screen.GamePlayActivity
import smarttools.bananaone.ui.widget.GameInfo
import smarttools.bananaone.ui.widget.GameListFragment

class GameStoreFragment : Fragment() {

    private lateinit var gameListFragment : GameListFragment
    lateinit var app          : App
    lateinit var mainActivity : MainActivity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both casts throw ClassCastException when the host activity or its application has a
        // different type.
        app = activity!!.application as App
        mainActivity = activity as MainActivity
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_game, container, false)

        // Icon and banner are set on the builder before build(), and the listeners are attached to
        // the built instance.
        val builder = GameListFragment.Builder()
        builder.setIcon(R.drawable.ic_default_song)
        builder.setBanner(R.drawable.bg_feature_banner)
        gameListFragment = builder.build()
        gameListFragment.setOnGameClickListener(object : GameListFragment.OnGameClickListener {
            override fun onGameClick(gameInfo: GameInfo) {
                app.runWithCallback(object: AdCallback {
                    // The result flag is ignored, so the game launches whether the callback
                    // reports true or false.
                    override fun onAdFinished(result: Boolean) {
                        launchGame(gameInfo)
                    }
                })
            }
        })
        gameListFragment.setOnScrollListener(object: GameListFragment.OnScrollListener {
            override fun onScrollUp() {
                mainActivity!!.showBottomBar()
            }
            override fun onScrollDown() {
                mainActivity!!.hideBottomBar()
            }
        })

        // Puts the list into the gameFragment container of the inflated layout;
        // commitAllowingStateLoss lets the commit run even after state was saved, at the risk of
        // that change being lost on restore.
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.gameFragment, gameListFragment)
        transaction.commitAllowingStateLoss()

        return rootView
    }

    /**
     * Copies four fields of the game into the intent extras under the keys url_home, title, rotate
     * and icon.
     */
    private fun launchGame(gameInfo: GameInfo) {
        val intent = Intent(activity, GamePlayActivity::class.java)
        intent.putExtra("url_home", gameInfo.getUrlHome())
        intent.putExtra("title", gameInfo.getTitle())
        intent.putExtra("rotate", gameInfo.isRotate())
        intent.putExtra("icon", gameInfo.getIcon())
        startActivity(intent)
    }

}
