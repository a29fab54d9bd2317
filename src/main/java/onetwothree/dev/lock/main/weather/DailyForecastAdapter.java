/*
 * Feeds one row per daily forecast into a RecyclerView: setResponse swaps in a whole response and
 * refreshes every row, getItemCount reads the list size, and binding casts each holder and hands
 * it the day at that position.
 */
package onetwothree.dev.lock.main.weather;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldano.owm.schema.DailyForecastResponse;

import manytimeupload.tek.lockscreenos10.R;

public class DailyForecastAdapter extends RecyclerView.Adapter{

    private DailyForecastResponse response;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DailyForecastViewHolder holder = (DailyForecastViewHolder)viewHolder;
        bindViewHolder(holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored; every row uses the same daily block layout.
        return createDailyViewHolder(viewGroup, i);
    }

    public void setResponse(DailyForecastResponse response){
        this.response = response;
        notifyDataSetChanged();
    }

    public DailyForecastViewHolder createDailyViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_weather_daily_block, viewGroup, false);
        return new DailyForecastViewHolder(view);
    }

    public void bindViewHolder(DailyForecastViewHolder holder, int position) {
        // Only reached for positions below getItemCount, which is 0 while the response or its list
        // is null, so the list is non-null here.
        holder.bind(response.getDailyForecastList().get(position), position);
    }

    @Override
    public int getItemCount() {
        return response != null && response.getDailyForecastList() != null ? response.getDailyForecastList().size() : 0;
    }
}
