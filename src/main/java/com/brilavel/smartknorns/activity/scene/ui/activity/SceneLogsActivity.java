/*
 * Shows the scene logs for one chosen day, a page at a time, with separate no-data, loading and
 * no-network states. onCreate inflates and binds the layout, sets up the header, then runs init,
 * which builds the calendar popup and asks the presenter for today's date label and first page.
 * The presenter answers through the ISceneLogsView callbacks, which toggle views, set the date
 * text and hand over the log list. Picking a date or pressing refresh resets logsPage to 1 and
 * requests again, and scrolling to the end requests the next page. selectDate and logsPage are the
 * request state shared by all these paths.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.listener.EndlessRecyclerOnScrollListener;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneLogVO;
import com.brilavel.smartknorns.activity.scene.presenter.SceneLogsPresenter;
import com.brilavel.smartknorns.activity.scene.ui.adapter.SceneLogsAdapter;
import com.brilavel.smartknorns.activity.scene.view.ISceneLogsView;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SceneLogsActivity extends RootActivity implements ISceneLogsView {
    @InjectView(R.id.gray_layout)
    View gray_layout;
    @InjectView(R.id.layout_no_data)
    FrameLayout layout_no_data;
    @InjectView(R.id.log_list)
    RecyclerView log_list;
    @InjectView(R.id.loading_view)
    ProgressBar loading_view;
    @InjectView(R.id.layout_no_network)
    RelativeLayout layout_no_network;
    @InjectView(R.id.refresh_view)
    SwipeRefreshLayout refresh_view;
    @InjectView(R.id.text_date)
    TextView text_date;

    //pop
    private PopupWindow calenderPopupWindow;

    //presenter
    private SceneLogsPresenter presenter;
    //adapter
    private SceneLogsAdapter adapter;
    //paramaters
    private Date selectDate;
    /**
     * Page number sent with every request; it starts at 1, returns to 1 on refresh or a new date,
     * and each load-more adds one, so two load-mores after a refresh ask for page 3.
     */
    private int logsPage = 1;

    @OnClick(R.id.btn_refresh)
    public void refresh(){
        // Going back to page 1 reloads the day from its start instead of continuing after the last
        // loaded page.
        logsPage = 1;
        presenter.getLogsByDate(selectDate, logsPage);
        // The no-network layout is hidden once the request is issued; showNetWorkErrorView is what
        // makes it visible again.
        layout_no_network.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scene_logs);

        // Binding must follow setContentView so the ids resolve in the inflated layout, and
        // precede init, which uses the bound fields.
        ButterKnife.inject(this);

        initCommonHeader(-1);
        // initTopBar runs after initCommonHeader and writes to commonheadertitle and the header
        // buttons.
        initTopBar();
        init();
    }

    private void init(){
        initView();

        // Starts on the current date, matching the calendar's initial selection and maximum date.
        selectDate = new Date();
        // The presenter exists before the popup's date listener can call it, since the popup is
        // only shown from the header button.
        presenter = new SceneLogsPresenter(this, this);
        presenter.getFormatDate(selectDate);
        presenter.getLogsByDate(selectDate, logsPage);
    }

    private void initView(){
        initPopWindow();

        // Swiping is disabled, and the listener only stops the spinner, so reloading goes through
        // refresh or the calendar only.
        refresh_view.setEnabled(false);
        refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh_view.setRefreshing(false);
            }
        });
    }

    private void initPopWindow(){
        // Inflated with a null parent because the view becomes the popup's content, not part of
        // the activity layout.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_calender, null);

        MaterialCalendarView calendarView = (MaterialCalendarView)popView.findViewById(R.id.calendarView);
        calendarView.setSelectedDate(Calendar.getInstance());
        // Today is the latest selectable day, so no future date can be requested.
        calendarView.state().edit().setMaximumDate(Calendar.getInstance()).commit();

        // Each pick resets paging to 1, stores the date, updates the label and loads its first
        // page; dismissal is posted 200 ms later instead of happening at once.
        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            Calendar calendar = date.getCalendar();
            logsPage = 1;
            selectDate = calendar.getTime();
            presenter.getFormatDate(selectDate);
            presenter.getLogsByDate(selectDate, logsPage);
            new Handler().postDelayed(() -> dismissPop(), 200);
        });

        calenderPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable and focusable lets an outside
        // touch or the back key dismiss the popup, which also fires the dismiss listener.
        calenderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        calenderPopupWindow.setOutsideTouchable(true);
        calenderPopupWindow.setFocusable(true);

        // gray_layout dims the screen only while the popup is open: showPop shows it and every
        // dismissal, however caused, hides it.
        calenderPopupWindow.setOnDismissListener(() -> gray_layout.setVisibility(View.GONE));
    }

    private void showPop(){
        gray_layout.setVisibility(View.VISIBLE);
        calenderPopupWindow.showAsDropDown(commen_top_bar);
    }

    private void dismissPop(){
        // The null check guards the delayed dismissal; the popup is created in initPopWindow
        // during onCreate.
        if(calenderPopupWindow != null) calenderPopupWindow.dismiss();
    }

    private void initTopBar(){
        commonheadertitle.setText(R.string.scene_log_title);

        commonheaderleftbtn.setOnClickListener(view -> finish());

        commonheaderrightbtn.setBackgroundResource(R.drawable.scene_ic_calendar_selector);
        commonheaderrightbtn.setOnClickListener(view -> showPop());
    }

    @Override
    public void showNoDataView() {
        layout_no_data.setVisibility(View.VISIBLE);
        // The date label stays hidden until showListView makes it visible again.
        text_date.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideNoDataView() {
        layout_no_data.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoadingView() {
        loading_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        loading_view.setVisibility(View.GONE);
    }

    @Override
    public void hideListView() {
        log_list.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showListView() {
        log_list.setVisibility(View.VISIBLE);
        text_date.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetWorkErrorView() {
        layout_no_network.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateDateView(String date) {
        text_date.setText(date);
    }

    @Override
    public void setAdapter(List<SceneLogVO> data) {
        // Only the first call creates the adapter from data, sets the layout manager and adds the
        // scroll listener; later calls just notify the existing adapter and do not pass on their
        // data argument.
        if(adapter == null){
            adapter = new SceneLogsAdapter(SceneLogsActivity.this, data);
            log_list.setAdapter(adapter);
            log_list.setLayoutManager(new LinearLayoutManager(SceneLogsActivity.this, LinearLayoutManager.VERTICAL, false));

            log_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore() {
                    // load state 3: no more data
                    if(3 == adapter.getLoadState()) return;
                    // With logsPage at 1 this requests page 2 for the same selectDate.
                    adapter.setLoadState(1);
                    logsPage++;
                    presenter.getLogsByDate(selectDate, logsPage);
                }

                @Override
                public void onBeforeLoadMore() {
                    if(3 == adapter.getLoadState()) return;
                    adapter.setLoadState(0);
                }
            });
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadMoreEnd() {
        // Returns early when no list has arrived yet, since the load state lives on the adapter.
        if(adapter == null) return;
        adapter.setLoadState(3);
    }

    @Override
    public void loadMoreCom() {
        if(adapter == null) return;
        adapter.setLoadState(2);
    }

    /**
     * These overrides take no action on this screen.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }
}
