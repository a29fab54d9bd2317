/*
 * Compound weather panel with a current-conditions header, seven hourly slots and a daily list.
 * While attached it is registered with the shared OpenWeatherMapClient, asks it for all updates,
 * and listens for time broadcasts; detaching unregisters both, clears the animation and drops
 * pending posts. Every client callback, success or failure, posts a ClearAnimationTask one second
 * later, which stops the spinning refresh icon started by RefreshClickListener. The animating
 * flag, set by this view's own animation callbacks, keeps a second click from restarting the spin.
 */
package onetwothree.dev.lock.main.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldano.owm.schema.DailyForecastResponse;
import com.caldano.owm.schema.HourlyForecast;
import com.caldano.owm.schema.HourlyForecastResponse;
import com.caldano.owm.schema.WeatherResponse;
import com.caldano.owm.service.ErrorBundle;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.caldano.owm.service.WorkingConditionResolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import manytimeupload.tek.lockscreenos10.R;

public class WeatherForecastView extends LinearLayout implements Animation.AnimationListener,
        OpenWeatherMapClient.ResponseListener {

    /**
     * Filled in layout order by addHourlyBlocks; index i shows the i-th hourly forecast.
     */
    private List<HourlyForecastBlockView> hourlyBlocks = new ArrayList<HourlyForecastBlockView>(7);

    /**
     * Package-private so RefreshClickListener can read it; true between this view's
     * onAnimationStart and onAnimationEnd callbacks.
     */
    boolean animating = false;

    private ImageView refreshView;
    private TextView temperatureView;
    private TextView cityView;
    private TextView unavailableWarningView;
    private TextView lastUpdatedView;

    private DailyForecastAdapter dailyAdapter = new DailyForecastAdapter();

    private BroadcastReceiver timeReceiver;

    private ClearAnimationTask refreshTask;
    private Animation refreshAnimation;

    /**
     * Bound to the looper of the thread that constructs the view; used only for the delayed
     * ClearAnimationTask posts.
     */
    private Handler handler = new Handler();

    public WeatherForecastView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.compound_forecast_view, this);
        temperatureView = (TextView) findViewById(R.id.header_temperature_view);
        cityView = (TextView) findViewById(R.id.header_city_view);
        unavailableWarningView = (TextView) findViewById(R.id.location_not_available_warning);
        lastUpdatedView = (TextView) findViewById(R.id.last_updated_date);
        refreshView = (ImageView) findViewById(R.id.weather_refresh_view);
        addHourlyBlocks();
        setupDailyList();

        // The task holds this view weakly, so a run after the view has been collected does
        // nothing.
        refreshTask = new ClearAnimationTask(new WeakReference<WeatherForecastView>(this));
        refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        refreshView.setAnimation(refreshAnimation);
        // This view is its own animation listener, which keeps the animating flag current.
        refreshAnimation.setAnimationListener(this);

        refreshView.setOnClickListener(new RefreshClickListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration precedes the request at the end of this method, so the view is already a
        // listener when its responses come in.
        OpenWeatherMapClient.get().register(this);
        registerTimeReceiver();

        // The warning is only shown here, when the working-condition check fails.
        if (!new WorkingConditionResolver(getContext()).check()) {
            unavailableWarningView.setVisibility(VISIBLE);
        }

        OpenWeatherMapClient.get().requestAllUpdates();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        OpenWeatherMapClient.get().unregister(this);
        // Non-null after any attach, since registerTimeReceiver always assigns it.
        if (timeReceiver != null) {
            getContext().unregisterReceiver(timeReceiver);
        }

        refreshView.clearAnimation();
        // Removes any ClearAnimationTask still waiting, so none runs after detach.
        handler.removeCallbacksAndMessages(null);
    }

    private void addHourlyBlocks() {
        hourlyBlocks.add((HourlyForecastBlockView) findViewById(R.id.weather_block_1));
        hourlyBlocks.add((HourlyForecastBlockView) findViewById(R.id.weather_block_2));
        hourlyBlocks.add((HourlyForecastBlockView) findViewById(R.id.weather_block_3));
        hourlyBlocks.add((HourlyForecastBlockView) findViewById(R.id.weather_block_4));
        hourlyBlocks.add((HourlyForecastBlockView) findViewById(R.id.weather_block_5));
        hourlyBlocks.add((HourlyForecastBlockView) findViewById(R.id.weather_block_6));
        hourlyBlocks.add((HourlyForecastBlockView) findViewById(R.id.weather_block_7));
    }

    private void setupDailyList() {
        RecyclerView dailyList = (RecyclerView) findViewById(R.id.daily_forecast_recycler_view);
        dailyList.setOverScrollMode(OVER_SCROLL_NEVER);
        dailyList.setBackgroundColor(Color.TRANSPARENT);
        dailyList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        dailyList.setAdapter(dailyAdapter);
    }

    @Override
    public void onWeatherUpdated(WeatherResponse response) {
        try {
            Log.i("ForecastView", "onWeatherUpdated");
            // A NullPointerException anywhere in this block skips the remaining header updates,
            // but the refresh is still scheduled below.
            TemperatureConverter converter = new TemperatureConverter(getContext(), response.getMain().getTemp());
            temperatureView.setText(String.valueOf(converter.getDisplayTemperature()));
            cityView.setText(response.getName());
            Log.e("WEATHER", "onWeatherUpdated: " + response.getName());
            // The fix time is in milliseconds, hence the isMillis flag.
            TimeFormatter timeFormatter = new TimeFormatter(getContext(), response.getFixTimeMillis(), true);
            lastUpdatedView.setText(timeFormatter.formatRelative());
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        scheduleRefresh();
    }

    @Override
    public void onForecastUpdated(HourlyForecastResponse hourlyForecastResponse) {
        try {
            Log.i("ForecastView", "onForecastUpdated");
            List<HourlyForecast> list = hourlyForecastResponse.getHourlyForecastList();
            // Caps at the seven slots: a list of 5 fills and shows slots 1 to 5 and leaves 6 and 7
            // as they were; a null list throws and is caught.
            int count = 7 > list.size() ? list.size() : 7;
            for (int i = 0; i < count; i++) {
                HourlyForecast item = list.get(i);
                HourlyForecastBlockView view = hourlyBlocks.get(i);
                view.set(item);
                view.setVisibility(VISIBLE);
            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        scheduleRefresh();
    }

    @Override
    public void onDailyForecastUpdated(DailyForecastResponse dailyForecastResponse) {
        try {
            // A null response is accepted: getItemCount then reports 0 and the list empties.
            dailyAdapter.setResponse(dailyForecastResponse);
        }catch (NullPointerException e){
            Log.e("ForecastView", "NullPointerException when updating search adapter");
        }
        scheduleRefresh();
    }

    @Override
    public void onRequestFailed(ErrorBundle bundle) {
        Log.i("ForecastView", "onRequestFailed");
        Log.e("WEATHER", "onRequestFailed " + bundle.getFailureCause());
        // Failures also schedule the task so the spinner stops.
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // Each callback posts its own task; an update round with weather, hourly and daily replies
        // posts three, each clearing the animation one second after its reply.
        handler.postDelayed(refreshTask, 1000);
    }

    final void stopRefreshAnimation() {
        refreshView.clearAnimation();
    }

    final void startRefreshAnimation() {
        refreshView.startAnimation(refreshAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void registerTimeReceiver() {
        timeReceiver = new TimeChangeReceiver(this);
        IntentFilter filter=new IntentFilter();
        // TIME_TICK arrives once a minute, keeping the relative "updated" age current; the other
        // two actions cover clock and time-zone changes.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        getContext().registerReceiver(this.timeReceiver, filter);
    }

    final void updateLastUpdated(){
        WeatherResponse response = OpenWeatherMapClient.get().getLastKnownWeather();
        // Before any weather has arrived the last-known response is null and the text is left
        // unchanged.
        if(response != null){
            TimeFormatter timeFormatter = new TimeFormatter(getContext(), response.getFixTimeMillis(), true);
            lastUpdatedView.setText(timeFormatter.formatRelative());
        }
    }
}
