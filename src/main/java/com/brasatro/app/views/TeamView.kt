/*
 * Activity for the team page. An optional level name from the launching Intent is shown at once,
 * then the user info and the team info are both requested; their answers fill nickname, invite
 * code, level and inviter through the ITeamView callbacks. The member entry opens MyFansActivity.
 */
package com.brasatro.app.views

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.brasatro.app.R
import com.brasatro.app.bean.MineInfoBean
import com.brasatro.app.bean.TeamBean
import com.brasatro.app.models.TeamModel
import com.brasatro.app.models.interfaces.ITeamModel
import com.brasatro.app.ui.MyFansActivity
import com.brasatro.app.views.interfaces.ITeamView
import com.valravel.soft.tbk.view.BView

/**
 * The team page: the user's level, invite code and inviter; the member list opens MyFansActivity.
 */
class TeamView : BView<ITeamModel>(), ITeamView {

    companion object {
        private const val EXTRA_LEVEL_NAME = "levelName"

        /**
         * levelName "0" (from the router) means not known: the level then comes from the user info.
         */
        fun newIntent(cxt: Context, levelName: String?): Intent {
            val intent = Intent(cxt, TeamView::class.java)
            intent.putExtra(EXTRA_LEVEL_NAME, levelName)
            return intent
        }
    }

    private val presenter: ITeamModel = TeamModel(this)

    override fun getPresenter(): ITeamModel = presenter
    override fun getContext(): Context = this
    override fun onGetLayoutResId(): Int = R.layout.activity_team

    override fun onInitView() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_members).setOnClickListener {
            startActivity(MyFansActivity.newIntent(this))
        }
        val levelName = intent.getStringExtra(EXTRA_LEVEL_NAME)
        // A missing extra and the "0" marker both leave the level label untouched until the user
        // info arrives.
        if (levelName != null && levelName != "0") {
            showLevel(levelName)
        }
        presenter.requestMineInfo()
        presenter.requestTeamInfo()
    }

    private fun showLevel(name: String) {
        findViewById<TextView>(R.id.tv_level).text = "等级: $name"
    }

    override fun onInitMineInfo(mineInfoBean: MineInfoBean) {
        findViewById<TextView>(R.id.tv_nickname).text = mineInfoBean.nickname ?: ""
        // Falls back to hashid when invite_code is null or empty; if both are empty the label
        // reads "邀请码: 无".
        val code = if (!mineInfoBean.invite_code.isNullOrEmpty()) mineInfoBean.invite_code else mineInfoBean.hashid
        findViewById<TextView>(R.id.tv_invite_code).text = "邀请码: ${if (code.isNullOrEmpty()) "无" else code}"
        // A non-null level name from the user info replaces any level already shown from the
        // Intent.
        mineInfoBean.level?.name?.let { showLevel(it) }
    }

    override fun onInitTeamInfo(teamBean: TeamBean) {
        val inviter = teamBean.inviter?.nickname
        // A null inviter, a null nickname or an empty one all show "无".
        findViewById<TextView>(R.id.tv_inviter).text = "我的邀请人: ${if (inviter.isNullOrEmpty()) "无" else inviter}"
    }
}
