/*
 * Presenter for OrderPersonFragment that loads a person's skills and deletes or changes orders
 * through OrderPersonModel. After a successful delete or change, it reloads the fragment through
 * onLazyLoadOnce and shows a fixed toast. Failures go to shared error consumers. The view must be
 * attached before any call, or view!! throws.
 */
package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.order.contact.OrderPersonContact
import com.draretec.voice.order.model.OrderPersonModel
import com.draretec.voice.order.fragment.OrderPersonFragment

class OrderPersonPresenter : BasePresenter<OrderPersonFragment>(), OrderPersonContact.Presenter {

    private val mModel = OrderPersonModel()

    override fun getPersonSkill(id: String) {
        mModel
                .getPersonSkill(id)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    if (it.data != null) {
                        // The payload is nested: the response's data holds its own data field, and
                        // that inner value is what the fragment shows.
                        view?.showSkill(it.data.data)
                    }
                }, PersonSkillErrorConsumer)
    }

    override fun deleteOrder(id: Int) {
        mModel
                .deleteOrder(id)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // The response body is not read; the fragment reloads so its list reflects the
                    // deletion.
                    view?.onLazyLoadOnce()
                    ToastUtils.show("删除成功")
                }, DeleteOrderErrorConsumer)
    }

    override fun changeOrder(id: Int, status: Int) {
        mModel
                .changeOrder(id, status)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // The fragment reloads the same way as after a delete, and the response is not
                    // checked against the requested status.
                    view?.onLazyLoadOnce()
                    ToastUtils.show("修改成功")
                }, ChangeOrderErrorConsumer)
    }

}
