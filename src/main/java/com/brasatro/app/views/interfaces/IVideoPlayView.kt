package com.brasatro.app.views.interfaces

/**
 * View of the video goods page; it needs only the Context of IView.
 */
interface IVideoPlayView : IView
