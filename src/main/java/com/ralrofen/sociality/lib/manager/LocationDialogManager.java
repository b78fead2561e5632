/*
 * Runs a modal location picker where the user walks country, state and city lists or types a zip
 * code, or where a GPS fix fills the location. Its pages sit in the shared listView behind a
 * ViewPager. Picking an item in one page pushes the next page, and clearTopView first removes any
 * pages above it. Most paths end in cancelDialog, which copies the chosen beans, the zip lookup
 * result or the GPS bean into a LocationBean and hands it to the caller's LocationDialogChooseItem
 * before closing. The last zip code is kept in ACache under the user id plus "_zip".
 */
package com.ralrofen.sociality.lib.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.am.utility.cache.ACache;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.adapter.LocationAdapter;
import com.ralrofen.sociality.lib.adapter.SelectPickerItemAdapter;
import com.ralrofen.sociality.lib.adapter.SelectPickerItemAdapter.ChooseItem;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.bean.LocationStateBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.LocationDao;
import com.ralrofen.sociality.lib.mustache.MustacheBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.widget.BeautifulEdittextParent;

import java.util.ArrayList;
import java.util.List;

public class LocationDialogManager {

    /**
     * Type codes for cancelDialog. COUNTRY, STATE and CITY also serve as page indices in listView.
     * ZIP and GPS only choose which fields get filled, and NORMAL closes without any callback.
     */
    private final static int NORMAL = -1;
    private final static int COUNTRY = 0;
    private final static int STATE = 1;
    private final static int CITY = 2;
    private final static int ZIP = 3;
    private final static int GPS = 4;

    private Activity mContext;
    private Dialog mDialog;
    private ACache mCache;
    private HttpHelper httpHelper;
    /**
     * The country picked last time. A new pick is compared with it to decide whether the state
     * page must be rebuilt and whether the cached zip is blanked.
     */
    private MustacheBean mOldCountryBean;
    private MustacheBean mCountryBean;
    private MustacheBean mStateBean;
    private MustacheBean mCityBean;
    /**
     * Parsed result of the last successful manual zip check. cancelDialog(ZIP) reads the state id,
     * state names, city and zip from it.
     */
    private LocationStateBean stateBean;
    /**
     * The state picked last time. A new state pick is compared with it in the same way as the
     * country.
     */
    private MustacheBean mOldStateBean;

    private TextView mTitle;
    private ImageButton mBackBtn;
    private ImageButton mOKBtn;
    private ViewPager mViewPager;

    private ListView mCountryListView;
    private SelectPickerItemAdapter mCountryAdapter;
    private ListView mStateListView;
    private SelectPickerItemAdapter mStateAdapter;
    private ListView mCityListView;
    private SelectPickerItemAdapter mCityAdapter;

    /**
     * Loaded once in createDialog from LocationDao. It is the country adapter's data and the array
     * that setCountryValue searches.
     */
    MustacheBean[] mMustacheBeanCountryList;
    private MustacheBean[] mStateList;
    private MustacheBean[] mCityList;
    private LocationDao locationDao;

    /**
     * Pages of the ViewPager in order: index 0 is the country list, index 1 is either the state
     * list or the zip page, and index 2 is the city list. LocationAdapter wraps this same list, so
     * every change is followed by notifyDataSetChanged.
     */
    private List<View> listView;
    private LocationAdapter locationAdapter;
    private View zipView;
    private LocationBean locationBean;
    /**
     * The GPS result, held until cancelDialog(GPS) returns it as the picked location.
     */
    private LocationBean tempLocationBean;
    /**
     * Delays showing and hiding the soft keyboard by 300 ms so the dialog's pages can settle
     * first.
     */
    private Handler mHandler;

    private LocationDialogChooseItem chooseItem;

    /**
     * Builds the dialog and its country page right away, so the public entry points can be called
     * immediately. The state, city and zip pages are built lazily the first time they are needed.
     */
    public LocationDialogManager(Activity context, LocationDialogChooseItem chooseItem) {
        this.mContext = context;
        mCache = ACache.get(mContext.getApplicationContext());
        this.chooseItem = chooseItem;

        locationDao = new LocationDao(context);

        listView = new ArrayList<View>();
        locationAdapter = new LocationAdapter(listView);

        locationBean = new LocationBean();
        mHandler = new Handler();
        httpHelper = new HttpHelper();

        createDialog();
    }

    /**
     * Returns at once when isConnectAndJumpToSetting reports true. If GPS is off, the user is
     * asked to enable it, and the runnable falls back to manual picking. Otherwise a spinner is
     * shown while LocationCustomManager gets a fix; cancelling the spinner clears the pending
     * location updates.
     */
    public void selectLocationByGPS() {
        if (Utils.isConnectAndJumpToSetting(mContext)) {
            return;
        }

        if (!Utils.isMyGPSOpen(mContext)) {
            Utils.openGPS(mContext, new Runnable() {

                @Override
                public void run() {
                    selectLocation();
                }
            });
        } else {
            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    LocationCustomManager.getInstance(mContext).clearUpdates();
                }
            });
            loadingDialog.show();

            LocationCustomManager.getInstance(mContext).updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {

                @Override
                public void onLocationCustomManagerCallBack(int state, final LocationBean data) {
                    // Callback state 1 only closes the spinner, and state 2 closes it and opens
                    // the manual picker. Any other state carries the fix; when that fix is null,
                    // the user chooses between picking by hand and retrying GPS.
                    if (state == 1) {
                        loadingDialog.cancel();
                    } else if (state == 2) {
                        loadingDialog.cancel();
                        selectLocation();
                    } else {
                        if (data == null) {
                            Utils.createLocationSelectDialog(mContext, new Runnable() {

                                @Override
                                public void run() {
                                    selectLocation();
                                }
                            }, new Runnable() {

                                @Override
                                public void run() {
                                    selectLocationByGPS();
                                }
                            });
                            loadingDialog.cancel();
                        } else {
                            tempLocationBean = data;
                            // For country keys "0", "31" and "180" the located zip is checked with
                            // the server before it is accepted. Other countries finish straight
                            // away with the GPS bean stored one line above.
                            if ("0".equals(data.getCountry()) || "31".equals(data.getCountry())
                                    || "180".equals(data.getCountry())) {
                                if (data.getZip_code() != null) {
                                    // On success the zip is cached for the user and the GPS bean
                                    // is returned. On a server error the zip page opens for that
                                    // country. On a network failure only a toast appears and the
                                    // dialog stays closed.
                                    RequestHelper.checkZipCode(httpHelper, data.getCountry(), data.getZip_code(), new CustomRequestCallBack(mContext) {

                                        @Override
                                        public void onSuccess(String result) {
                                            loadingDialog.cancel();
                                            if (CacheUtils.getInstance().getUserBean() != null)
                                                mCache.put(CacheUtils.getInstance().getUserBean().getUsr_id() + "_zip", data.getZip_code());
                                            cancelDialog(GPS);

                                        }

                                        @Override
                                        public void onError(ErrorBean errorBean) {
                                            loadingDialog.cancel();
                                            editZipcode(data);
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            Toast.makeText(mContext, R.string.request_failed, Toast.LENGTH_LONG).show();
                                            loadingDialog.cancel();
                                        }
                                    });
                                } else {
                                    loadingDialog.cancel();
                                    editZipcode(data);
                                }
                            } else {
                                cancelDialog(GPS);
                                loadingDialog.cancel();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the dialog on the country page with the OK button hidden. Pages pushed in an earlier
     * session stay in listView, so the user can still reach them.
     */
    public void selectLocation() {
        mViewPager.setCurrentItem(0);
        mTitle.setText(R.string.Country);
        mOKBtn.setVisibility(View.GONE);
        mDialog.show();
    }

    /**
     * Opens the zip code page for the located country.
     * 
     * @param data the located address
     */
    public void editZipcode(LocationBean data) {
        // A new bean, because the zip page's OK handler and cancelDialog(ZIP) read its key, and an
        // earlier pick points mCountryBean at an item of the country list.
        mCountryBean = new MustacheBean();
        // The located country's key is what the zip page's server check and cancelDialog(ZIP) send
        // as the country.
        mCountryBean.setKey(data.getCountry());
        mCountryBean.setValue(data.getCountry_name());
        mDialog.show();
        // Marks the located country as the default item in the country list, so returning to page
        // 0 shows it selected.
        mCountryAdapter.setDefaultValue(data.getCountry());
        mCountryAdapter.notifyDataSetChanged();
        // Caches the located zip before addZipView, because initZipView fills the zip field from
        // this cache entry.
        if (CacheUtils.getInstance().getUserBean() != null)
            mCache.put(CacheUtils.getInstance().getUserBean().getUsr_id() + "_zip", data.getZip_code());
        addZipView();
    }

    /**
     * Loads the countries, builds the dialog window with a 50% dim behind it, wires the back
     * button, and adds the country list as the only page.
     */
    private void createDialog() {
        /** create countryList */
        mMustacheBeanCountryList = null;
        mMustacheBeanCountryList = locationDao.queryAllCountry();
        mDialog = new Dialog(mContext, R.style.universal_dialog);
        mDialog.setContentView(R.layout.location_dialog_view);
        final WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 0.5f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mTitle = (TextView) mDialog.findViewById(R.id.textView_actionbar_title);
        mTitle.setText(R.string.Country);

        mBackBtn = (ImageButton) mDialog.findViewById(R.id.imgbutton_back);
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back moves one page down. On page 0 it closes the dialog with NORMAL, so no
                // location is reported.
                if (mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                } else {
                    cancelDialog(NORMAL);
                }

                // Resets the title and OK button for the page just reached; leaving for page 0
                // also hides the keyboard that the zip page may have opened.
                if (mViewPager.getCurrentItem() == COUNTRY) {
                    ScreenUtils.hideSoftKeyboardIfShow(mDialog);
                    mTitle.setText(R.string.Country);
                    mOKBtn.setVisibility(View.GONE);
                } else if (mViewPager.getCurrentItem() == STATE) {
                    mTitle.setText(R.string.State);
                }
            }
        });

        mOKBtn = (ImageButton) mDialog.findViewById(R.id.imgbutton_ok);

        mViewPager = (ViewPager) mDialog.findViewById(R.id.location_viewpager);
        mViewPager.setAdapter(locationAdapter);

        mBackBtn.setVisibility(View.VISIBLE);
        mOKBtn.setVisibility(View.GONE);

        mCountryListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
        // Called when a country row is picked. It decides whether to show the zip page, push or
        // reuse the state page, or finish with just the country.
        mCountryAdapter = new SelectPickerItemAdapter(mContext, mMustacheBeanCountryList, new ChooseItem() {

            @Override
            public void chooseItem(MustacheBean data) {
                mCountryBean = data;
                UserBean userBean = CacheUtils.getInstance().getUserBean();
                // Switching to a country with a different name blanks the cached zip, so the zip
                // page does not prefill a code from the previous country.
                if (userBean != null && mOldCountryBean != null && !mOldCountryBean.getValue().equals(mCountryBean.getValue())) {
                    mCache.put(userBean.getUsr_id() + "_zip", "");
                }
                // These three country keys take the zip-code page at index 1 instead of a state
                // list.
                if ("0".equals(data.getKey()) || "31".equals(data.getKey())
                        || "180".equals(data.getKey())) {
                    addZipView();
                } else {
                    mStateList = locationDao.queryStatesByCountryID(mCountryBean.getKey(), 1);
                    // A null state list means the country has no states, so the upper pages are
                    // dropped and the dialog finishes with only the country.
                    if (mStateList == null) {
                        clearTopView(STATE);
                        cancelDialog(COUNTRY);
                    } else if (mOldCountryBean != null && !mOldCountryBean.getKey().equals(mCountryBean.getKey())) {
                        clearTopView(STATE);

                        addStateView();

                        mStateAdapter.setListBean(mStateList);
                    } else if (mOldCountryBean != null && mOldCountryBean.getKey().equals(mCountryBean.getKey())) {
                        mTitle.setText(R.string.State);
                        mViewPager.setCurrentItem(STATE);
                    } else if (mOldCountryBean == null) {
                        addStateView();
                    }
                }
                // Stored after every branch, including the zip branch, so the next pick compares
                // against this one.
                mOldCountryBean = mCountryBean;
            }

        }, null, null, mDialog, false);
        mCountryListView.setAdapter(mCountryAdapter);

        listView.add(mCountryListView);

        // The pager learns of the new country page only through this notify.
        locationAdapter.notifyDataSetChanged();

    }

    /**
     * Built once and then cached. The OK listener is attached here to the dialog's OK button,
     * which is the same view as mOKBtn, so it stays bound for the dialog's lifetime.
     */
    private View createZipView() {
        if (zipView != null)
            return zipView;
        zipView = LayoutInflater.from(mContext).inflate(R.layout.location_zipcode_view, null);

        final BeautifulEdittextParent editParent = (BeautifulEdittextParent) zipView.findViewById(R.id.edittext_enter_headline);
        // The hint appears only while the field is empty.
        if (TextUtils.isEmpty(editParent.getText())) {
            editParent.showHint(mContext.getResources().getString(R.string.Zip_code));
        }
        final TextView errorTextView = (TextView) zipView.findViewById(R.id.edit_manager_error_text);

        ImageButton OKButton = (ImageButton) mDialog.findViewById(R.id.imgbutton_ok);
        OKButton.setVisibility(View.VISIBLE);
        OKButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final String zipCode = editParent.getText();
                // An empty field does nothing: no request is sent and no error is shown.
                if (!TextUtils.isEmpty(zipCode)) {
                    final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                    dialog.show();

                    // The zip is checked against whichever country mCountryBean holds, whether the
                    // user picked it or editZipcode set it.
                    RequestHelper.checkZipCode(httpHelper, mCountryBean.getKey(), zipCode, new CustomRequestCallBack(mContext) {

                        @Override
                        public void onSuccess(String result) {
                            dialog.cancel();
                            // The parsed response becomes stateBean, and the typed zip is stored
                            // on it so cancelDialog(ZIP) can return it.
                            stateBean = JSON.parseObject(result, LocationStateBean.class);
                            stateBean.setZip_code(zipCode);

                            if (stateBean != null && CacheUtils.getInstance().getUserBean() != null) {
                                mCache.put(CacheUtils.getInstance().getUserBean().getUsr_id() + "_zip", zipCode);
                            }
                            errorTextView.setVisibility(View.GONE);

                            // Finishing with ZIP sends state and city from the server's answer,
                            // not from the pick lists.
                            cancelDialog(ZIP);
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            dialog.cancel();
                            errorTextView.setVisibility(View.VISIBLE);
                            errorTextView.setText(errorBean.getErrmsg());

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            errorTextView.setVisibility(View.VISIBLE);
                            errorTextView.setText(R.string.request_failed);
                            dialog.cancel();
                        }
                    });
                }
            }
        });
        return zipView;
    }

    /**
     * Builds the state page once. Later country changes reuse its adapter through setListBean, and
     * the logged-in user's state id and name serve as defaults.
     */
    private void createStateView() {
        if (mStateListView == null) {
            if (mStateListView == null) {
                mStateListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
            }
            UserBean userBean = CacheUtils.getInstance().getUserBean();
            mStateAdapter = new SelectPickerItemAdapter(mContext, mStateList, new ChooseItem() {

                @Override
                public void chooseItem(MustacheBean data) {
                    mStateBean = data;
                    // Cities are queried for the picked state key. A null result is treated as a
                    // state without cities.
                    mCityList = locationDao.queryCitysByStateID(mStateBean.getKey(), 1);

                    // With no cities, any city page is dropped and the dialog finishes with
                    // country and state.
                    if (mCityList == null) {
                        clearTopView(CITY);
                        cancelDialog(STATE);
                    } else if (mOldStateBean != null && !mOldStateBean.getKey().equals(mStateBean.getKey())) {
                        clearTopView(CITY);

                        addCityView();
                        mCityAdapter.setListBean(mCityList);
                        mCityAdapter.notifyDataSetChanged();
                    } else if (mOldStateBean != null && mOldStateBean.getKey().equals(mStateBean.getKey())) {
                        // For the same state, a ViewPager with only two child views is taken to
                        // mean the city page is not attached, so it is pushed again; otherwise the
                        // existing city page is shown.
                        if (mViewPager.getChildCount() == 2) {
                            addCityView();
                        } else {
                            mTitle.setText(R.string.City);
                            mViewPager.setCurrentItem(CITY);
                        }
                    } else if (mOldStateBean == null) {
                        addCityView();
                    }
                    mOldStateBean = mStateBean;
                }
            }, userBean != null ? userBean.getState() : null, userBean != null ? userBean.getState_name() : null, mDialog, false);
            mStateListView.setAdapter(mStateAdapter);
        }
    }

    /**
     * Builds the city page once, using the user's city as the default. Picking any city finishes
     * the dialog with CITY immediately.
     */
    private void createCityView() {
        if (mCityListView == null) {
            UserBean userBean = CacheUtils.getInstance().getUserBean();
            if (mCityListView == null) {
                mCityListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
            }
            mCityAdapter = new SelectPickerItemAdapter(mContext, mCityList, new ChooseItem() {

                @Override
                public void chooseItem(MustacheBean data) {
                    mCityBean = data;
                    cancelDialog(CITY);
                }
            }, null, userBean != null ? userBean.getCity() : null, mDialog, false);
            mCityListView.setAdapter(mCityAdapter);
        }
    }

    /**
     * Ensures the zip page sits at index 1. For example, listView [country, state, city] becomes
     * [country] after clearTopView(1) and then [country, zip]. If index 1 is already the zip page,
     * it is only re-initialised.
     */
    private void addZipView() {
        createZipView();
        if (listView.size() > COUNTRY + 1) {
            if (listView.get(STATE) == zipView) {
                initZipView();
                return;
            } else {
                clearTopView(STATE);
                listView.add(zipView);
            }
        } else {
            listView.add(zipView);
        }

        initZipView();

    }

    /**
     * Shows the zip page at index ZIP - 2 = 1, prefills the field from the user's cached zip or
     * empties it when no user is logged in, hides old errors and opens the keyboard after 300 ms.
     */
    private void initZipView() {
        locationAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(ZIP - 2);
        final BeautifulEdittextParent editText = (BeautifulEdittextParent) zipView.findViewById(R.id.edittext_enter_headline);
        editText.findViewById(R.id.edittext_content).requestFocus();
        if (CacheUtils.getInstance().getUserBean() == null) {
            ((EditText) editText.findViewById(R.id.edittext_content)).setText("");
        } else {
            ((EditText) editText.findViewById(R.id.edittext_content)).setText(mCache.getAsString(CacheUtils.getInstance().getUserBean().getUsr_id() + "_zip"));
        }
        ((TextView) zipView.findViewById(R.id.edit_manager_error_text)).setVisibility(View.GONE);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ScreenUtils.showSoftKeyboard(mContext);
            }
        }, 300);

        mTitle.setText(R.string.Zip_code);
        mOKBtn.setVisibility(View.VISIBLE);

        // Replaces the dialog's cancel listener and keeps it for later sessions. Any later cancel,
        // including the one in cancelDialog, clears the field and error and hides the keyboard.
        mDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                ((EditText) editText.findViewById(R.id.edittext_content)).setText("");
                ((TextView) zipView.findViewById(R.id.edit_manager_error_text)).setVisibility(View.GONE);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ScreenUtils.hideSoftKeyboardIfShow(mContext);
                    }
                }, 300);
            }
        });

    }

    /**
     * Puts the state page at index 1, first removing whatever sits at index 1 or above, such as
     * the zip page or an old city page.
     */
    private void addStateView() {
        createStateView();
        if (listView.size() > STATE) {
            clearTopView(COUNTRY + 1);
            listView.add(mStateListView);
        } else {
            listView.add(mStateListView);
        }
        locationAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(COUNTRY + 1);
        mTitle.setText(R.string.State);
        mOKBtn.setVisibility(View.GONE);
    }

    /**
     * Removes every page at index ii and above, destroying each pager item before removing it from
     * the list. For example, with size 3 and ii 1, index 1 is removed twice, leaving size 1. When
     * ii is at or beyond the size, nothing is removed.
     */
    private void clearTopView(int ii) {
        while (listView.size() > ii) {
            locationAdapter.destroyItem(mViewPager, ii, null);
            listView.remove(ii);
        }
        locationAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the city page at index 2, first dropping any page already there.
     */
    private void addCityView() {
        createCityView();
        if (listView.size() > STATE + 1) {
            clearTopView(STATE + 1);
            listView.add(mCityListView);
        } else {
            listView.add(mCityListView);
        }
        locationAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(STATE + 1);
        mTitle.setText(R.string.City);
        mOKBtn.setVisibility(View.GONE);
    }

    /**
     * Clears the shared result bean and fills it according to type. It then reports the bean,
     * except for NORMAL, and cancels the dialog.
     */
    private void cancelDialog(int type) {

        locationBean.clear();

        boolean isCallback = true;

        switch (type) {
        case NORMAL:
            isCallback = false;
            break;
        // A country without states returns empty state and city ids and an empty state name.
        case COUNTRY:
            locationBean.setCountry(mCountryBean.getKey());
            locationBean.setCountry_name(mCountryBean.getValue());
            locationBean.setState("");
            locationBean.setState_name("");
            locationBean.setCity("");
            break;
        // The state and city branches blank the zip, since a list pick carries no zip code.
        case STATE:
            locationBean.setCountry(mCountryBean.getKey());
            locationBean.setCountry_name(mCountryBean.getValue());
            locationBean.setState(mStateBean.getKey());
            locationBean.setState_name(mStateBean.getValue());
            locationBean.setCity("");
            locationBean.setZip_code("");
            break;
        case CITY:
            locationBean.setCountry(mCountryBean.getKey());
            locationBean.setCountry_name(mCountryBean.getValue());
            locationBean.setState(mStateBean.getKey());
            locationBean.setState_name(mStateBean.getValue());
            locationBean.setCity_name(mCityBean.getValue());
            locationBean.setCity(mCityBean.getKey());
            locationBean.setZip_code("");
            break;
        // State id, full and short state names, city name and zip all come from the zip check's
        // response.
        case ZIP:
            locationBean.setCountry(mCountryBean.getKey());
            locationBean.setCountry_name(mCountryBean.getValue());
            locationBean.setState(stateBean.getState_id());
            locationBean.setState_name(stateBean.getState2());
            locationBean.setState_short_name(stateBean.getState());
            locationBean.setCity_name(stateBean.getCity());
            locationBean.setZip_code(stateBean.getZip_code());
            break;
        // locationBean is reassigned to the GPS bean, so later calls clear and refill that same
        // object.
        case GPS:
            locationBean = tempLocationBean;
            break;
        default:
            break;
        }

        if (isCallback) {
            chooseItem.chooseItem(locationBean);
        }

        // cancel rather than dismiss, so the cancel listener set in initZipView runs.
        mDialog.cancel();
    }

    /**
     * Marks the country with this key as the default and scrolls the country list so that it is
     * visible.
     */
    public void setCountryValue(String value) {
        mCountryAdapter.setDefaultValue(value);
        mCountryAdapter.notifyDataSetChanged();
        scrollToDefaultOption(mCountryListView, findChoosePosition(mMustacheBeanCountryList, value));
    }

    /**
     * Returns the index of the first item whose non-null key equals param, or 0 when none match.
     * Matches past index 5 are moved back 3 rows so the item lands below the top of the list. For
     * example, a match at 10 gives 7 and a match at 4 gives 4.
     */
    private static int findChoosePosition(MustacheBean[] mustacheList, String param) {
        for (int i = 0; i < mustacheList.length; i++) {
            if (mustacheList[i].getKey() != null) {
                if (mustacheList[i].getKey().equals(param)) {
                    if (i > 5) {
                        i = i - 3;
                    }
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Clearing focus first lets setSelection move the list to the given row.
     */
    public static void scrollToDefaultOption(ListView listView, int choosenItemPosition) {
        listView.clearFocus();
        listView.setSelection(choosenItemPosition);
    }

    /**
     * Uses dismiss, not cancel, so initZipView's cancel listener does not run. It then drops the
     * dialog reference.
     */
    public void closeExistDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Receives the filled LocationBean whenever the dialog closes through cancelDialog with a type
     * other than NORMAL.
     */
    public interface LocationDialogChooseItem {
        public void chooseItem(LocationBean locationBean);
    }
}
