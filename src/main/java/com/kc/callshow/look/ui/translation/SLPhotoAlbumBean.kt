package com.kc.callshow.look.ui.translation

/** The album screens' picture entry is the same bean as the one they return. */
typealias SLPhotoAlbumBean = SGPhotoAlbumBean
