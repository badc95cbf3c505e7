/*
 * Binds GoodsInfo entries to list rows inflated from the goodsinfo layout, filling title, mall
 * name, price text and thumbnail. Rows are reused through convertView, so each branch puts every
 * price and image widget it touches into a definite state. This keeps values from an earlier row
 * from showing through.
 */
package com.tallemex.pricesearch.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallemex.pricesearch.R;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 상품 정보창 커스텀 Adapter
 */
public class GoodsInfoAdapter extends ArrayAdapter<GoodsInfo> {

	  private ArrayList<GoodsInfo> items;

	  public GoodsInfoAdapter(Context context, int textViewResourceId,
	      ArrayList<GoodsInfo> items) {
	    super(context, textViewResourceId, items);
	    // Keeps the same list reference handed to ArrayAdapter, so getView reads the entries the
	    // base adapter counts.
	    this.items = items;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {

	    View v = convertView;
	    
	    // A new row is inflated only when no reused view is given, and it is inflated without a
	    // parent.
	    if (v == null) {
	      LayoutInflater vi = (LayoutInflater) getContext()
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      v = vi.inflate(R.layout.goodsinfo, null);
	    }

	    GoodsInfo dataInfo = items.get(position);

	    // For a null entry the view is returned unchanged and keeps whatever a reused row last
	    // showed.
	    if (dataInfo != null) 
	    {
		      // The default-locale formatter groups digits, e.g. 12500 becomes "12,500".
		      NumberFormat nf = NumberFormat.getInstance();

		      TextView titleWidget = (TextView) v.findViewById(R.id.goodsTitleText);
		      titleWidget.setText(dataInfo.GetTitle());
		      
		      TextView mallNameWidget = (TextView) v.findViewById(R.id.goodsMallNameText);
		      mallNameWidget.setText(String.format("판매몰 : %s", dataInfo.GetMallName()));

		      // A high price of 0 or less, including the 0 default when hprice is absent, means a
		      // single price. The high text is hidden and the low price is labelled 가격, e.g.
		      // lprice 12500, hprice 0 gives "가격 : 12,500원".
		      if (dataInfo.GetPriceHigh() <= 0)
		      {
			      TextView priceHighWidget = (TextView) v.findViewById(R.id.goodsPriceHighText);
			      // INVISIBLE still takes its layout space, so the row height does not change.
			      priceHighWidget.setVisibility(View.INVISIBLE);
			      priceHighWidget.setText("");
			      
			      TextView priceLowWidget = (TextView) v.findViewById(R.id.goodsPriceLowText);
			      priceLowWidget.setText(String.format("가격 : %s원", nf.format(dataInfo.GetPriceLow())));
		      }
		      else
		      {
			      TextView priceHighWidget = (TextView) v.findViewById(R.id.goodsPriceHighText);
			      // Visibility is set again because a reused row may have been hidden by the
			      // branch above.
			      priceHighWidget.setVisibility(View.VISIBLE);
			      priceHighWidget.setText(String.format("최고가 : %s원", nf.format(dataInfo.GetPriceHigh())));
			      
			      TextView priceLowWidget = (TextView) v.findViewById(R.id.goodsPriceLowText);
			      priceLowWidget.setText(String.format("최저가 : %s원", nf.format(dataInfo.GetPriceLow())));
		      }
		      
		      if (dataInfo.GetThumbnailImage() != null)
			  {
				  ImageView thumbWidget = (ImageView) v.findViewById(R.id.goodsThumbnailImage);
				  thumbWidget.setImageBitmap(dataInfo.GetThumbnailImage());
			  }
			  else 
			  {
				  ImageView thumbWidget = (ImageView) v.findViewById(R.id.goodsThumbnailImage);
				  // Clearing the image stops a reused row from showing the previous product's
				  // thumbnail.
				  thumbWidget.setImageBitmap(null);
			  }
	    }

	    return v;
	  }

}
