/*
 * Places an order for one skill of a user through the model and, on success, shows a toast, sends
 * an order message through the IM service looked up by ARouter path, opens the chat screen with
 * that user, then closes the page. The request is bound to the view's auto-dispose scope, so the
 * view must be attached when takeOrder runs. Every failure is logged; only ApiException failures
 * reach the user, with code 4207 also closing the page.
 */
package com.draretec.voice.order.presenter

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.route.IMSendMessageServcie
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.order.contact.OrderDealAffirmContact
import com.draretec.voice.order.fragment.OrderDealAffirmFragment
import com.draretec.voice.order.model.OrderDealAffirmModel
import io.reactivex.functions.Consumer

class OrderDealAffirmPresenter : BasePresenter<OrderDealAffirmFragment>(), OrderDealAffirmContact.Presenter {
    private val model = OrderDealAffirmModel()

    override fun takeOrder(userBean: SyUserBean, skillInfo: OrderSkillBean, order_account: String) {
        // The model receives the order count first, then the user id and skill id converted to
        // strings.
        model.takeOrder(order_account, userBean.userid.toString(), skillInfo.skillId.toString())
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer { data ->
                    if (data.data == null) return@Consumer
                    // The IM message carries the order id from the response and a total of
                    // order_account times unitPrice, with a null unitPrice counted as 0, so 3 at
                    // 20 gives "60豆".
                    ToastUtils.showToast("下单成功")
                    //发送IM消息
                    (ARouter.getInstance().build("/im/SendMessageStatic").navigation() as? IMSendMessageServcie)?.sendOrderMessage(
                            userBean.em_username,
                            data.data!!.order_id.toString(),
                            0,
                            userBean.avatar_imgurl,
                            userBean.username,
                            skillInfo.price,
                            "${order_account.toInt() * (skillInfo.unitPrice
                                    ?: 0)}豆")

                    //跳转聊天

                    ServiceRouter.build("/im/ChatActivity")
                            ?.withString("emId", userBean.em_username)
                            ?.withParcelable("syUserBean",userBean)
                            ?.navigation()

                    //关闭页面
                    view?.closePage()
                }, Consumer {

                    // Errors that are not ApiException are only logged and leave the page as it
                    // is.
                    LogUtils.log("$it")

                    if (it is ApiException) {
                        val text = it.code
                        when (text) {
                            // Code 4207 closes the page after its toast; every other code only
                            // shows the message.
                            4207 -> {
                                ToastUtils.showToast("该技能失效")
                                // 关闭页面
                                view?.closePage()
                            }
                            else -> {
                                // A null message is shown as the text "null", since toString is
                                // applied to it.
                                ToastUtils.showToast(it.message.toString())
                                LogUtils.log("$it")
                            }
                        }
                    }
                })

    }
}
