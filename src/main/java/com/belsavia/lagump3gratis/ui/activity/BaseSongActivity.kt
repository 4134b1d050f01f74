package com.belsavia.lagump3gratis.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The screens that play songs. Its playback members come with the media service.
 */
abstract class BaseSongActivity : AppCompatActivity()
