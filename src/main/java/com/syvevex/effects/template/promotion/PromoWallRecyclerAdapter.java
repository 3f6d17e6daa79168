/*
 * Binds the parser's title and icon-link lists to rows of a RecyclerView, with one row per store
 * link, and loads each icon by URL through Glide. Each ViewHolder listens for clicks on its whole
 * row and forwards the row position to the ListViewClickListener passed in, which resolves the
 * link itself. The constructor stores the list references it receives.
 */
package com.syvevex.effects.template.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvevex.effects.template.R;

import java.util.ArrayList;

public class PromoWallRecyclerAdapter extends RecyclerView.Adapter<PromoWallRecyclerAdapter.ViewHolder> {
	Context mContext;
	ArrayList<String> appTitles;
	ArrayList<String> appIconLinks;
	ArrayList<String> appMarketLinks;
	ArrayList<String> appCategories;
	/**
	 * Set once from the size of appMarketLinks at construction; getItemCount reads the live list
	 * size instead.
	 */
	int numberOfElements;
	/** Held per adapter, so it goes with the activity that supplied it. */
	private ListViewClickListener itemClickListener;

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView txtlatestAppTitle;
		ImageView latestAppIcon;

		public ViewHolder(View promoWallItemView) {
			super(promoWallItemView);
			// The whole row view is the click target, not only the title or the icon.
			promoWallItemView.setOnClickListener(this);
			txtlatestAppTitle = promoWallItemView.findViewById(R.id.latestAppTitle);
			latestAppIcon = promoWallItemView.findViewById(R.id.latestAppIcon);
		}

		@Override
		public void onClick(View v) {			
			// The position is passed as given, and the listener uses it to index its own copy of
			// the parallel lists.
			itemClickListener.listViewClickListener(v, getPosition());			
		}
	}

	public interface ListViewClickListener {
		public void listViewClickListener(View v, int position);
	}

	public PromoWallRecyclerAdapter(
			Context context,
			ListViewClickListener itemClickListener,
			ArrayList<String> titles, 
			ArrayList<String> iconLinks,
			ArrayList<String> marketLinks,
			ArrayList<String> categories) {
		this.mContext = context; 
		this.itemClickListener = itemClickListener;
		this.appTitles = titles;
		this.appIconLinks = iconLinks;
		this.appMarketLinks = marketLinks;
		this.appCategories = categories;
		this.numberOfElements = appMarketLinks.size();
	}

	// Create new views (invoked by the layout manager)
	@Override
	public PromoWallRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_wall_item, parent, false);
		return new ViewHolder(v);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(PromoWallRecyclerAdapter.ViewHolder holder, int position) {
		// position stays below getItemCount, which is the size of appMarketLinks; the parser fills
		// all four lists together, so titles and icons have an entry at the same index.
		holder.txtlatestAppTitle.setText(appTitles.get(position));
		Glide.with(mContext)
		.asBitmap()
		.load(appIconLinks.get(position))
		.into(holder.latestAppIcon);
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// The count is taken from appMarketLinks, so the title and icon lists must be at least
		// this long.
		return appMarketLinks.size();
	}	
}
