/*
 * Presenter for OrderSendFragment that loads the order categories and submits a new order.
 * Submission chains two requests. The image check runs first, and only a check response that
 * carries data starts sendOrder. That call sends the image value returned by the check, not the
 * local path. Both requests are bound to the fragment's auto-dispose scope, and each has its own
 * error consumer.
 */
package com.draretec.voice.order.presenter

import com.luck.picture.lib.entity.LocalMedia
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.order.contact.OrderSendContact
import com.draretec.voice.order.model.OrderSendModel
import com.draretec.voice.order.fragment.OrderSendFragment

class OrderSendPresenter : BasePresenter<OrderSendFragment>(), OrderSendContact.Presenter {

    private val mModel = OrderSendModel()

    override fun getType() {
        mModel
                .getOrderTab()
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    if (it.data != null) {
                        view?.setTypeList(it.data)
                    }
                }, OrderTypeErrorConsumer)
    }

    override fun sendOrder(category: Int, illustration: String, price: Int, skillimg: LocalMedia, position: String) {
        // The compressed file is what gets checked, not the original media path.
        var path = skillimg.compressPath
        // the image is checked first; the order is sent with the checked image
        mModel.imgCheck(path)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // If the check returns no data, nothing is sent and no message is shown.
                    if (it.data != null) {
                        // A failure here goes to SendOrderErrorConsumer, while a failure of the
                        // image check itself goes to ImageCheckErrorConsumer.
                        mModel.sendOrder(category, illustration, price, it.data.image, position)
                                .`as`(view!!.bindAutoDispose())
                                .subscribe({
                                    ToastUtils.show("技能已提交审核")
                                    view?.createPresenter()
                                }, SendOrderErrorConsumer)
                    }
                }, ImageCheckErrorConsumer)


    }
}
