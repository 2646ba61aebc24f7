package com.brasatro.app.ui

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.brasatro.app.R
import com.brasatro.app.base.BaseActivity
import com.brasatro.app.bean.Code
import com.brasatro.app.models.EventBusModel
import org.greenrobot.eventbus.EventBus

/**
 * Shows the result of the Taobao authorisation (code 1001 is success). On success it posts the
 * "state_auth" event, so GoodsDetailActivity reloads the detail with the new state.
 */
class AuthResultActivity : BaseActivity() {

    companion object {
        fun newIntent(cxt: Context, code: Int, message: String): Intent =
                Intent(cxt, AuthResultActivity::class.java)
                        .putExtra("code", code)
                        .putExtra("message", message)
    }

    override fun onGetResId(): Int = R.layout.activity_auth_result

    override fun onInit() {
        // A missing code reads as 0 and counts as failure.
        val success = intent.getIntExtra("code", 0) == Code.CODE_OK.value
        findViewById<TextView>(R.id.tv_result).text = if (success) "授权成功" else "授权失败"
        findViewById<TextView>(R.id.tv_message).text = intent.getStringExtra("message")
        findViewById<TextView>(R.id.tv_done).setOnClickListener { finish() }
        // Only success posts the event; after a failure the detail screen keeps its state.
        if (success) {
            val model = EventBusModel()
            model.obj = "state_auth"
            model.what = 1
            EventBus.getDefault().post(model)
        }
    }
}
