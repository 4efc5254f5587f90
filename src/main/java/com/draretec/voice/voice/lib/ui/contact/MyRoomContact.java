/*
 * Connects the my-rooms screen and its presenter. The presenter loads the first page, further
 * pages, whether creating a room is allowed, and the room types. refresh and loadMore are defaults
 * over the first two calls, so an implementation writes only the four abstract methods.
 */
package com.draretec.voice.voice.lib.ui.contact;

import com.draretec.voice.baselib.base.BaseView;
import com.draretec.voice.baselib.bean.RoomBean;
import com.draretec.voice.baselib.widget.StateLayout;
import com.draretec.voice.voice.lib.bean.CreateRoomType;

import java.util.List;

/**
 * 我的房间: the rooms the user owns or manages, and whether they may create one. The presenter
 * talks to View; the screen implements MyRoomView, whose defaults put View's calls in its words.
 * In Java, so the room types' list may be read-only on one side and mutable on the other.
 */
public interface MyRoomContact {

    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        /**
         * hasMore tells the view whether a further getMyMoreRoomList call can bring more rooms.
         */
        void showRooms(List<RoomBean> rooms, boolean hasMore);

        void showState(StateLayout.Kind error);

        void showEmpty();

        void showCreateEnable(boolean isSingle);

        /**
         * MyRoomView has no default for this one, so the screen must implement it under this name.
         */
        void showCreateRoomType(List<CreateRoomType> data);
    }

    /**
     * A screen implementing this writes the six methods declared below plus showCreateRoomType.
     * The defaults route all other View calls to them.
     */
    interface MyRoomView extends View {
        void showMyRoomList(List<RoomBean> rooms, boolean hasMore);

        void showCreateRoom(boolean isSingle);

        void loading();

        void showContent();

        void errorNoNet();

        void errorNoData(StateLayout.ErrorType2 error);

        @Override
        default void showLoading() {
            loading();
        }

        @Override
        default void hideLoading() {
            showContent();
        }

        @Override
        default void showRooms(List<RoomBean> rooms, boolean hasMore) {
            showMyRoomList(rooms, hasMore);
        }

        @Override
        default void showState(StateLayout.Kind error) {
            errorNoData(error);
        }

        @Override
        default void showEmpty() {
            errorNoNet();
        }

        @Override
        default void showCreateEnable(boolean isSingle) {
            showCreateRoom(isSingle);
        }
    }

    interface Presenter {
        void getMyRoomList();

        void getMyMoreRoomList();

        void checkCreateEnable();

        void getCreateRoomType();

        default void refresh() {
            getMyRoomList();
        }

        default void loadMore() {
            getMyMoreRoomList();
        }
    }
}
