package com.brasatro.app.views.interfaces

/**
 * View of the income chart content; ContentPresenter calls none of its members yet.
 */
interface IContentView : IView
