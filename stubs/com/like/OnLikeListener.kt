// Stand-in for the like button library's OnLikeListener (com.like:LikeButton), which no registry here serves.
package com.like

/** Told when a tap on a LikeButton likes or unlikes. */
interface OnLikeListener {
    fun liked(likeButton: LikeButton)

    fun unLiked(likeButton: LikeButton)
}
