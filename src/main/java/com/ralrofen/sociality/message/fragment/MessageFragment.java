/*
 * Shows the people the user has chatted with, read from the local database through DBDao in pages
 * of 15, with pull-to-refresh and load-more on an XRecyclerView. Start, becoming visible again,
 * the XMPPManager notifyChange callback, the NewInfoBean messages listener and pull-to-refresh all
 * set mPageNum to 0 and go through LoadMessageUser. LoadMessageUser replaces or appends rows,
 * stops the matching spinner and then switches between the list and the empty view. A tap opens
 * MessageChatActivity with a copy of the row's user, and a confirmed long press deletes the
 * conversation on the server, in the database and in the list. A network banner is shown or hidden
 * from NetworkChangeEvent and XMPPTimeTask.loginOutTime, and onDestroy detaches the XMPPManager
 * callback and the messages listener.
 */
package com.ralrofen.sociality.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.NetworkChangeEvent;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;
import com.ralrofen.sociality.lib.xmpp.XMPPTimeTask;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;
import com.ralrofen.sociality.message.R;
import com.ralrofen.sociality.message.activity.MessageChatActivity;
import com.ralrofen.sociality.message.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Lists the users the current user has chatted with
 */


public class MessageFragment extends BaseFragment implements XMPPManager.MessageViewChange {
    @BindViewById(id = "message_mRecyclerView")
    private XRecyclerView mMessage_mRecyclerView;

    /**
     * The same list object is passed to MessageAdapter when the adapter is built, so
     * LoadMessageUser, onRefresh and the delete action change it in place and then notify the
     * adapter.
     */
    private List<MessageUser> mListBean = new ArrayList<>();
    /**
     * Next page index to ask DBDao for. When it is 0 the next load replaces the list instead of
     * appending to it.
     */
    private int mPageNum = 0;
    private int mPageSize = 15;
    private int mPerformNum = 0;

    @BindViewById(id = "empty_message_browsematches")
    private Button mEmptyBrowseMatches;
    @BindViewById(id = "progressCombineView")
    ProgressCombineView progressCombineView;

    private LinearLayoutManager linearLayoutManager;
    private MessageAdapter mAdapter;
    @BindViewById(id = "ll_network_unavailable")
    private LinearLayout mLinearLayout_Net;
    /**
     * Kept in a field so onDestroy can remove the same listener instance that initRedPoint
     * registered.
     */
    private NewInfoBean.NewInfoListener messagesListener;

    DBDao db;

    /**
     * Detaching both callbacks stops them from reloading into this fragment after it is destroyed.
     * mCurrentState goes back to 1, the same value set when the fragment is hidden.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        XMPPManager.getInstance().setMessageViewChange(null);
        NewInfoBean.removeMessagesListener(messagesListener);
        BaseApplication.mCurrentState = 1;
    }

    /**
     * The decision comes from the adapter's count, so this must run after the list has been
     * updated. Zero items shows the custom view of ProgressCombineView and hides the list.
     */
    private void hideOrShowListView() {
        if (mAdapter.getItemCount() == 0) {
            progressCombineView.showCustom();
            mMessage_mRecyclerView.setVisibility(View.GONE);
        } else {
            progressCombineView.showContent();
            mMessage_mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers for EventBus events until onStop, then reloads page 0 after a 100 ms delay posted
     * on a Handler for the calling thread.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventUtils.registerEventBus(this);
        BaseApplication.mCurrentState = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 0;
                LoadMessageUser();
            }
        }, 100);
    }

    /**
     * When shown again, the list is reloaded from page 0 and an XMPP login is requested.
     * mCurrentState follows visibility: 0 when shown, 1 when hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            notifyChange();
            XMPPManager.getInstance().login();
            BaseApplication.mCurrentState = 0;
        } else {
            BaseApplication.mCurrentState = 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        XMPPManager.getInstance().login();
        // After 1.5 s the banner is shown if loginOutTime is positive. This path only shows it;
        // hiding is done by checkNetState or by tapping the banner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (XMPPTimeTask.loginOutTime > 0) {
                    mLinearLayout_Net.setVisibility(View.VISIBLE);
                }
            }
        }, 1500);
    }

    /**
     * Delivered only while registered, between onStart and onStop. On loss the banner appears at
     * once; on regain a login is requested and the banner is decided 1.5 s later.
     */
    @Subscribe  // NetworkChangeEvent
    public void checkNetState(NetworkChangeEvent event) {
        if (event.networkAvailable) {
            XMPPManager.getInstance().login();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Keep the banner visible while the XMPP login is still pending
                    if (XMPPTimeTask.loginOutTime > 1501) {
                        mLinearLayout_Net.setVisibility(View.VISIBLE);
                    } else {
                        mLinearLayout_Net.setVisibility(View.GONE);
                    }
                }
            }, 1500);
        } else {
            mLinearLayout_Net.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onStop() {
        super.onStop();
        EventUtils.unregisterEventBus(this);
    }

    /**
     * Reloads the message user list from the first page
     */
    @Override
    public void notifyChange() {
        mPageNum = 0;
        LoadMessageUser();
    }

    /**
     * Reads one page synchronously from the database. Example: with mPageNum 0 and mPageSize 15,
     * the rows returned replace the list and end the pull-to-refresh, and a non-empty page moves
     * mPageNum to 1. The next load-more then asks for page 1 and appends. Which spinner is stopped
     * is chosen from mPageNum before it is incremented.
     */
    private void LoadMessageUser() {
        List<MessageUser> listBean = db.queryAllMessageUser(mPageNum, mPageSize);
        if (mPageNum == 0) {
            mListBean.clear();
        }

        mListBean.addAll(listBean);
        if (mPageNum == 0) {
            mMessage_mRecyclerView.refreshComplete();
        } else {
            mMessage_mRecyclerView.loadMoreComplete();
        }
        mAdapter.notifyDataSetChanged();

        // An empty page leaves mPageNum unchanged, so the next load-more asks for the same page
        // again.
        if (listBean.size() > 0) {
            mPageNum++;
        }
        hideOrShowListView();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventUtils.registerEventBus(this);
        // The database helper must exist before any load. The first load comes from pullToRefresh
        // below.
        db = new DBDao(getActivity());
        mPageNum = 0;
        // The loading view stays until the first LoadMessageUser call reaches hideOrShowListView.
        progressCombineView.showLoading();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMessage_mRecyclerView.setLayoutManager(linearLayoutManager);
        mMessage_mRecyclerView.setRefreshProgressStyle(17);
        mMessage_mRecyclerView.setLoadingMoreProgressStyle(17);
        mMessage_mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        mAdapter = new MessageAdapter(getActivity(), mListBean);
        mMessage_mRecyclerView.setAdapter(mAdapter);
        mMessage_mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mListBean.clear();

                mPageNum = 0;
                LoadMessageUser();
            }

            @Override
            public void onLoadMore() {
                LoadMessageUser();
            }
        });
        // Starts the first load through onRefresh, which needs db, the adapter and the listener
        // set above.
        mMessage_mRecyclerView.pullToRefresh();
        // Tapping the banner requests an XMPP login and hides the banner at once, without waiting
        // for the result.
        mLinearLayout_Net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XMPPManager.getInstance().login();
                mLinearLayout_Net.setVisibility(View.GONE);
            }
        });
        mAdapter.setOnItemSelectListener(new MessageAdapter.OnItemSelectListener() {
            @Override
            public void onItemClick(MessageUser item) {
                MessageUser messageUser = item;
                // The chat screen gets a new MessageUser with only the fields below copied, sent
                // as a Serializable extra. Photo is copied only when it is non-null; otherwise the
                // new object keeps its default.
                MessageUser tempMessageUser = new MessageUser();
                tempMessageUser.setUsername(messageUser.getUsername());
                tempMessageUser.setUserid(messageUser.getUserid());
                tempMessageUser.setGender(messageUser.getGender());
                tempMessageUser.setApproved(messageUser.getApproved());
                tempMessageUser.setCan_reply(messageUser.getCan_reply());
                tempMessageUser.setCity(messageUser.getCity());
                tempMessageUser.setState(messageUser.getState());
                tempMessageUser.setCountry(messageUser.getCountry());
                tempMessageUser.setBlock_by_me(messageUser.getBlock_by_me());
                tempMessageUser.setHide_by_me(messageUser.getHide_by_me());
                tempMessageUser.setHide_from_me(messageUser.getHide_from_me());
                if (messageUser.getPhoto() != null) {
                    tempMessageUser.setPhoto(messageUser.getPhoto());
                }

                Intent intent = new Intent(getActivity(), MessageChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageUser", tempMessageUser);
                bundle.putBoolean("will_show_IME", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(MessageUser item) {
                // Long Click Delete the user you are chatting with
                new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Message_Confirm_Deletion)
                        .setPositiveButton(R.string.Delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                MessageUser mDelMessageUser = item;
                                // Ask the server to delete the conversation
                                XMPPUtils.deleteMsgIQ(item);

                                // The local row is deleted right after the server request is
                                // issued. The in-memory list and the empty view are then updated
                                // to match.
                                db.deleteMessage(mDelMessageUser);

                                mListBean.remove(mDelMessageUser);
                                mAdapter.notifyDataSetChanged();

                                //Prompt information is displayed if the chat list is empty
                                hideOrShowListView();
                            }
                        }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        // Registers the listener that reloads page 0 whenever NewInfoBean reports new messages. It
        // is removed in onDestroy.
        initRedPoint();

        // The XMPPManager callback is attached 100 ms after the view is created. From then on
        // XMPPManager can call notifyChange until onDestroy sets the callback to null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                XMPPManager.getInstance().setMessageViewChange(MessageFragment.this);
            }
        }, 100);

        // A boolean resource decides whether the empty-state button is wired up or hidden. When
        // wired, a click posts a LeftMenuItemClickEvent for MATCH on the EventBus.
        if (getResources().getBoolean(R.bool.left_menu_has_browse_item)) {
            // Pressing Browse Matches
            mEmptyBrowseMatches.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtils.post(new LeftMenuItemClickEvent(LeftMenuItemEnum.MATCH));
                }
            });

        } else {
            mEmptyBrowseMatches.setVisibility(View.GONE);
        }
    }

    // Reloads the list whenever new messages arrive
    private void initRedPoint() {
        // The new-message count is ignored; any notification triggers a full reload from page 0.
        messagesListener = new NewInfoBean.NewInfoListener() {
            @Override
            public void newInfoListener(int newCount) {
                // Reset the page number and refresh it again
                mPageNum = 0;
                LoadMessageUser();
            }
        };
        NewInfoBean.addMessagesListener(messagesListener);
    }

}
