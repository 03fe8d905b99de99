/*
 * RecyclerView adapter that draws each tab as a grid card with a thumbnail, favicon and title, and
 * handles picking or closing a tab. It shares its list with TabListActivity, so both edit the same
 * object, and removing a tab also updates ActiveWebViewHolder. Any action that ends the screen
 * goes through TabListPresenter, so the activity decides what happens next.
 */
package com.lanvera.banglabrowser.ui.tablist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvera.banglabrowser.R;
import com.lanvera.util.common.AssetUrls;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import java.util.ArrayList;

public class TabListAdapter extends RecyclerView.Adapter {
    /**
     * The same list instance the activity passes in; it is edited but never replaced.
     */
    ArrayList<BrowserController> tabs;
    TabListPresenter presenter;
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder always returns a TabViewHolder.
        TabViewHolder holder = (TabViewHolder) viewHolder;
        bindTab(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateTab(viewGroup, viewType);
    }

    /**
     * Caches the card's views so that binding does no view lookups.
     */
    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public ImageView faviconImage;
        public ImageView closeImage;
        public ImageView tabImage;
        public ImageView globeImage;
        public TextView titleText;
        RelativeLayout container;

        public TabViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.beheContainer);
            tabImage = v.findViewById(R.id.behe);
            globeImage = v.findViewById(R.id.image_globe);
            faviconImage = v.findViewById(R.id.fabi);
            closeImage = v.findViewById(R.id.cancelTab);
            titleText = v.findViewById(R.id.name);
        }
    }

    public TabListAdapter(ArrayList<BrowserController> tabs, Context context, TabListPresenter presenter) {
        this.presenter = presenter;
        this.tabs = tabs;
        this.context = context;
    }

    public TabViewHolder inflateTab(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_behe_list, viewGroup, false);
        return new TabViewHolder(v);
    }


    public void bindTab(TabViewHolder holder, int pos) {
        final BrowserController tab = tabs.get(pos);

        holder.faviconImage.setImageBitmap(tab.getFavicon());
        // The active tab gets the filled border and the others get the empty one.
        if(tab.isActive())
            holder.tabImage.setBackgroundResource(R.drawable.border);
        else
            holder.tabImage.setBackgroundResource(R.drawable.border_empty);
        // A tab with a real page shows its title, favicon and screenshot. A tab with no url, or
        // one still on the bundled index page, is shown as a new tab with the globe icon.
        if (tab.getUrl() != null && !tab.getUrl().equals(AssetUrls.indexUrl)) {

            holder.globeImage.setVisibility(View.GONE);
            holder.titleText.setText(tab.getTitle());
            holder.faviconImage.setVisibility(View.VISIBLE);

            Glide.with(context).load("").placeholder(tab.getScreenshot()).into(holder.tabImage);
        } else {
            holder.globeImage.setVisibility(View.VISIBLE);
            holder.titleText.setText(R.string.new_tab);
            holder.faviconImage.setVisibility(View.GONE);

            Glide.with(context).load("").placeholder(R.drawable.border_empty).into(holder.tabImage);
        }

        // The position is captured at bind time and used by the close click. This is why removeTab
        // notifies the range after the removed item, so those cards rebind with their new
        // positions.
        final int position = pos;

        holder.tabImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the tapped tab current. A tab showing a bundled asset page is reloaded
                // before returning to the browser.
                ActiveWebViewHolder.setCurrentTab(tab);

                if(!TextUtils.isEmpty(ActiveWebViewHolder.getCurrentTab().getUrl()) && ActiveWebViewHolder.getCurrentTab().getUrl().contains("android_asset")){
                    ActiveWebViewHolder.getCurrentTab().reload();
                }

                presenter.finishActivity();
            }
        });

        holder.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeTab(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public void addTab(BrowserController tab) {
        tabs.add(tab);
        notifyDataSetChanged();
    }

    public void removeTab(int pos){

        final BrowserController webView = tabs.get(pos);

        // Removing the last shown tab is left to the activity through presenter.closeTab, which
        // also makes sure a current tab exists and leaves the screen.
        if(tabs.size()>1){
            // Read before removal, to know whether a new current tab must be picked.
            boolean active = webView.isActive();

            tabs.remove(webView);
            ActiveWebViewHolder.removeTab(webView);

            Log.e("Tab", "Size: "+tabs.size()+" Del: "+pos +" Pos: "+pos);

            // Example: removing position 1 of 4 notifies a removal at 1 and a change for the 2
            // items at positions 1 and 2, so their stored positions refresh.
            notifyItemRemoved(pos);
            notifyItemRangeChanged(pos, getItemCount() - pos);

            ActiveWebViewHolder.removeTab(webView);

            // If the removed tab was active, the first shown tab of this mode becomes current.
            if (active) {
                ActiveWebViewHolder.setCurrentTab(tabs.get(0));
            }
        }else{
            presenter.closeTab(true, webView);
        }
    }
}
