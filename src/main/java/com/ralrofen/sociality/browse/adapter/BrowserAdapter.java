/*
 * Binds a list of user profiles to browse rows and handles each row's actions: opening the
 * profile, winking, messaging and toggling favorite. Wink and favorite change the profile object
 * first, then send the request, and roll the object and icon back when the call fails. Favorite
 * changes that succeed also send a local broadcast. Each row's listeners capture that row's holder
 * and profile, and binding marks holders as not recyclable so those listeners stay with their row.
 * An online flag drives a green badge that is created lazily on the avatar view and cached in its
 * tag.
 */
package com.ralrofen.sociality.browse.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.browse.R;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.UserprofileOpenProfileDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.widget.BadgeView;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BrowserAdapter extends RecyclerView.Adapter<BrowseItemViewHolder> {

    /**
     * -1 means no row is selected; the value is only stored and returned here, and binding never
     * reads it.
     */
    private int selectedItemPos = -1;
    Context context;
    LayoutInflater mLayoutInflater;
    /**
     * Holds the list reference passed in rather than a copy, so clearData also empties the
     * caller's list.
     */
    List<UserProfileItemBean> browseItemBeanList;
    Intent mIntentFavor;

    public BrowserAdapter(Context context, List<UserProfileItemBean> listBean) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount and binding never see null.
        if (listBean != null)
            browseItemBeanList = listBean;
        else
            browseItemBeanList = Collections.emptyList();
        // Sent through LocalBroadcastManager after each successful favor or remove-favor request,
        // so only receivers inside this app process hear it.
        mIntentFavor = new Intent("android.intent.action.SOMEONE_INTERESTED_IN_YOU");
    }

    /**
     * Empties the shared list in place, then redraws the now-empty list.
     */
    public void clearData() {
        browseItemBeanList.clear();
        this.notifyDataSetChanged();
    }

    public int getSelectedItemPos() {
        return selectedItemPos;
    }

    public void setSelectedItemPos(int selectedItemPos) {
        this.selectedItemPos = selectedItemPos;
    }


    @Override
    public BrowseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_browse, parent, false);
        BrowseItemViewHolder browseItemViewHolder = new BrowseItemViewHolder(rootView);
        return browseItemViewHolder;
    }

    @Override
    public void onBindViewHolder(BrowseItemViewHolder viewHolder, int position) {
        final UserProfileItemBean data = browseItemBeanList.get(position);
        // Marked not recyclable, so RecyclerView does not hand this holder to another position
        // while the flag is set. The listeners and request callbacks below all refer to this
        // holder and this data item.
        viewHolder.setIsRecyclable(false);
        viewHolder.mLinearLayoutMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the whole profile object to the page opened by the name "UserProfile".
                bundle.putSerializable("user_profile", data);
                ActivityUtils.openPage(context, "UserProfile", bundle);
            }
        });

        // The initial icon state mirrors the model: a winked profile shows the selected wink icon.
        if (data.isWinked()) {
            viewHolder.mImageViewWink.setSelected(true);
            viewHolder.mRelativeLayoutWink.setClickable(false);
        } else {
            viewHolder.mImageViewWink.setSelected(false);
            viewHolder.mRelativeLayoutWink.setClickable(true);
        }

        if (data.isFavorited()) {
            viewHolder.mImageViewFavorite.setSelected(true);
        } else {
            viewHolder.mImageViewFavorite.setSelected(false);
        }

        viewHolder.mRelativeLayoutWink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping an already-winked profile only shows the once-a-week notice and sends
                // nothing.
                if (data.isWinked()) {
                    ToastUtils.textToast(context, R.string.Wink_once_a_week);
                } else {
                    // Optimistic update: the model and icon switch to winked and the heartbeat
                    // animation plays before XMPPUtils.wink reports back. Both Runnables passed to
                    // it undo that change, and the first also opens UserprofileOpenProfileDialog.
                    data.setIsWinked();
                    viewHolder.mImageViewWink.setSelected(true);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.heartbeat);
                    viewHolder.mImageViewWink.startAnimation(animation);
                    XMPPUtils.wink(data, new Runnable() {
                                @Override
                                public void run() {
                                    data.setUnWinked();
                                    viewHolder.mImageViewWink.setSelected(false);
                                    UserprofileOpenProfileDialog userprofileOpenProfileDialog = new UserprofileOpenProfileDialog(context);
                                    userprofileOpenProfileDialog.show();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    data.setUnWinked();
                                    viewHolder.mImageViewWink.setSelected(false);
                                }
                            },
                            EventBus.getDefault());
                }
            }
        });

        viewHolder.mRelativeLayoutMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the chat partner from the profile, turning gender into a String by
                // concatenation. The photo is copied only when both the picture object and its
                // inner picture are non-null; otherwise it is left unset.
                MessageUser messageUser = new MessageUser();
                messageUser.setUsername(data.getUsername());
                messageUser.setUserid(data.getUsr_id());
                messageUser.setGender("" + data.getGender());
                if (data.getPicture() != null && data.getPicture().getPicture() != null) {
                    messageUser.setPhoto(data.getPicture().getPicture());
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("messageUser", messageUser);
                ActivityUtils.openPage(context, "MessageChat", bundle);
            }
        });

        viewHolder.mRelativeLayoutFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a favorite asks for confirmation first, while adding one happens right
                // away with no dialog.
                if (data.isFavorited()) {
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(context);
                    confirmDialog.builder().setMsg("Remove " + data.getUsername() + " from favorites?")
                            .setPositiveButton("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    // After OK the model flips to not-favorited at once, but the
                                    // icon only clears in onSuccess. Failure or error restore the
                                    // model and reselect the icon.
                                    data.setIsUnFavorited();
                                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.heartbeat);
                                    viewHolder.mImageViewFavorite.startAnimation(animation);
                                    RequestHelper.removefavor(new HttpHelper(), data.getUsr_id(), new CustomRequestCallBack(context) {

                                        @Override
                                        public void onSuccess(String result) {
                                            viewHolder.mImageViewFavorite.setSelected(false);
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntentFavor);
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            // onFailure runs the base callback's handling first,
                                            // whereas onError skips it and only reverts.
                                            super.onFailure(error, msg);
                                            data.setIsFavorited();
                                            viewHolder.mImageViewFavorite.setSelected(true);
                                        }

                                        @Override
                                        public void onError(ErrorBean errorBean) {
                                            data.setIsFavorited();
                                            viewHolder.mImageViewFavorite.setSelected(true);
                                        }
                                    });
                                }
                            }).setNegativeButton("Cancel", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }).show();
                } else {
                    // Adding is optimistic in the model only. On success the icon becomes
                    // selected, the broadcast is sent and a toast is shown; failure or error reset
                    // the model and clear the icon.
                    data.setIsFavorited();
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.heartbeat);
                    viewHolder.mImageViewFavorite.startAnimation(animation);
                    RequestHelper.favor(new HttpHelper(), data.getUsr_id(), new CustomRequestCallBack(context) {
                        @Override
                        public void onSuccess(String result) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntentFavor);
                            viewHolder.mImageViewFavorite.setSelected(true);
                            ToastUtils.textToast(context, R.string.browse_favorited);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            data.setIsUnFavorited();
                            viewHolder.mImageViewFavorite.setSelected(false);
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            data.setIsUnFavorited();
                            viewHolder.mImageViewFavorite.setSelected(false);
                        }
                    });
                }
            }
        });

        PhotoLoader.setUserAvatar(viewHolder.mImageViewAvatar, data.getGender(), data.getPicture());
        // The photo-count container is always hidden here, even though its text is still set on
        // the next line.
        viewHolder.mRelativeLayoutPhotoCount.setVisibility(View.GONE);
        viewHolder.mTextViewPhotoCount.setText(data.getNumberofpictures());
        viewHolder.mTextViewUserName.setText(data.getUsername());
        // StringFormatUtils combines country, state and city into one address line.
        String address = StringFormatUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
        viewHolder.mTextViewUserAddress.setText(address);
        viewHolder.mTextViewUserAge.setText(data.getAge());

        // Turns the user's disability data into display text through the disability Mustache data.
        // Multiple entries are joined with ",", and browse_default_living_with_value is passed as
        // the default text.
        String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAll(data.getDisability(), ",", context.getResources().getString(R.string.browse_default_living_with_value));
        viewHolder.mTextViewLivingWith.setText(livingWith);
        viewHolder.mTextViewHeadline.setText(data.getHeadline());
        // Only the exact string "1" counts as online; any other value hides the badge.
        if (data.getOnline().equals("1")) {
            showGreenPoint(viewHolder.mImageViewAvatar, 1);
        } else {
            showGreenPoint(viewHolder.mImageViewAvatar, 0);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return browseItemBeanList.size();
    }

    /**
     * Draws a dot on the avatar view. The BadgeView is created on first use and stored in the
     * view's tag, so later binds reuse it instead of stacking new badges; the tag must therefore
     * hold a BadgeView or nothing. A count of 0 hides the dot and any other count shows it, for
     * example 1 for an online user.
     */
    private void showGreenPoint(View targetView, int count) {
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(context, targetView);
            targetView.setTag(badgeView);// 设置控件对应的视图的Tag为此控件对象
            // Empty text with a small text size turns the badge into a plain dot, colored rgb(105,
            // 221, 135) and pinned top-left with a 20 by 13 margin.
            badgeView.setText("");
            badgeView.setBadgeBackgroundColor(Color.rgb(105, 221, 135));
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setBadgeMargin(20, 13);
            badgeView.setTextSize(8);
        }
        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }
}
