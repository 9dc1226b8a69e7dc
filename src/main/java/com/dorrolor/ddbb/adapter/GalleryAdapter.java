/*
 * Feeds a gallery view a strip of 1000 items that repeats five fixed drawables, decoding each
 * through a shared ImageLoader instance. Item, id and picture all depend only on the position
 * modulo the array length.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrolor.ddbb.R;
import com.dorrolor.utils.ImageLoader;

public class GalleryAdapter extends BaseAdapter {
    public static final int[] images = {
    	R.drawable.shun_xu_lian_xi,R.drawable.zhang_jie_lian_xi,
		R.drawable.mo_ni_kao_shi,R.drawable.zhuan_xiang_lian_xi,
		R.drawable.error_subject};
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader loader;
    public GalleryAdapter(Context context) {
	inflater = LayoutInflater.from(context);
	this.context = context;
	this.loader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
	// A fixed count of 1000 makes the strip repeat; e.g. position 7 shows images[2], since 7 % 5 =
	// 2.
	return 1000;
    }

    @Override
    public Object getItem(int position) {
	return images[position % images.length];
    }

    @Override
    public long getItemId(int position) {
	// Ids repeat every five positions, so different items share the same id.
	return position %images.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHoadler vd = null;
	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.item_image, null);
	    vd = new ViewHoadler();
	    vd.image = (ImageView) convertView.findViewById(R.id.image_id);
	    convertView.setTag(vd);
	} else {
	    vd = (ViewHoadler) convertView.getTag();
	}
	// The bitmap is set on every bind because a recycled row may still hold another position's
	// image.
	vd.image.setImageBitmap(loader.loadBitmap(context, images[position % images.length]));
	return convertView;
    }

    class ViewHoadler {
	ImageView image;
    }

}
