/*
 * Builds one row per quote map, fills the coach, school, price, pickup mode, time and distance
 * views from map values, and wires four click actions. The call button asks for confirmation and
 * then opens the dialer. Apply and ignore also ask for confirmation and then hand a Bundle to
 * ApplyListener or IgnoreListener, which the host sets through the setters before the user
 * confirms. Tapping the distance opens JXAddressesActivity with the school position when both
 * coordinates are present. Every lookup uses mp.get(key) + "", so a missing key arrives as the
 * text "null".
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.JXAddressesActivity;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuotedAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map is one quote. The keys read in getView are picture, realName, drivingSchoolName,
     * coachStudentContent, price, autoNearFlag, getInDays, distance, userName, toCoachUserId,
     * latitude and longitude.
     */
    private List<Map<String, Object>> list;


    public QuotedAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_myconsult_quoted_listview, null);

            holder = new ViewHolder();

            holder.headImage = (ImageView) convertView.findViewById(R.id.item_myconsult_cHeadimage);
            holder.name = (TextView) convertView.findViewById(R.id.item_myconsult_cName);
            holder.driveType = (TextView) convertView.findViewById(R.id.item_myconsult_type);
            holder.jxName = (TextView) convertView.findViewById(R.id.item_myconsult_jxName);
            holder.distance = (TextView) convertView.findViewById(R.id.item_myconsult_jxDistance);
            holder.words = (TextView) convertView.findViewById(R.id.item_myconsult_words);
            holder.cost = (TextView) convertView.findViewById(R.id.item_myconsult_cost);
            holder.driveTime = (TextView) convertView.findViewById(R.id.item_myconsult_drivetime);

            holder.ignoreBtn = (Button) convertView.findViewById(R.id.item_myconsult_ignore);
            holder.callBtn = (Button) convertView.findViewById(R.id.item_myconsult_call);
            holder.applyBtn = (Button) convertView.findViewById(R.id.item_myconsult_applyBtn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final Map<String, Object> mp = (Map<String, Object>) getItem(position);

        UrlImageViewHelper.setUrlDrawable(holder.headImage, mp.get("picture") + "", R.drawable.default_user_head_room);
        holder.name.setText(mp.get("realName") + "");

        if (StringUtil.isNotNullString(mp.get("drivingSchoolName") + "")) {
            holder.jxName.setText(mp.get("drivingSchoolName") + "");
        } else {
            holder.jxName.setText("");
        }

        holder.words.setText(mp.get("coachStudentContent") + "");

        // An empty price or "0" shows a fixed label in place of an amount; any other value gets
        // the currency suffix, e.g. "3000" becomes "3000元".
        if (StringUtil.isNullString(mp.get("price") + "") || "0".equals(mp.get("price") + "")) {
            holder.cost.setText("面议");
        } else {
            holder.cost.setText(mp.get("price") + "元");
        }

        String autoNearFlag = mp.get("autoNearFlag") + "";
        // Only "0" and "1" set the text; any other value leaves the view unchanged, so a recycled
        // row keeps the earlier item's text.
        if ("0".equals(autoNearFlag)) {
            holder.driveType.setText("自行前往");
        } else if ("1".equals(autoNearFlag)) {
            holder.driveType.setText("就近接送");
        }

        if (StringUtil.isNotNullString(mp.get("getInDays") + "")) {
            holder.driveTime.setText(mp.get("getInDays") + "天内");
        } else {
            holder.driveTime.setText("");
        }

        if (StringUtil.isNotNullString(mp.get("distance") + "")) {
            // The distance is read as meters and shown in kilometers with two decimals, e.g.
            // "1534" gives 1.534 and then "1.53". A value that is not a number makes parseFloat
            // throw NumberFormatException.
            float distanceNumber = Float.parseFloat(mp.get("distance") + "") / 1000;
            DecimalFormat df = new DecimalFormat("0.00");
            String distanceStr = df.format(distanceNumber);
            holder.distance.setText("练车距离 " + distanceStr + "km");
        } else {
            holder.distance.setText("");
        }

        // The coach's phone number is taken from the userName key.
        final String phoneNumber = mp.get("userName") + "";
        holder.callBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtil.isNotNullString(phoneNumber)) {
                    DialogUtil.showDialogCallback(context, "联系教练", phoneNumber, new DialogUtil.DialogListener() {
                                @Override
                                public void onClickPositive() {
                                    // The DIAL action only fills in the number in the dialer, so
                                    // the user still places the call.
                                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
                                    context.startActivity(phoneIntent);
                                }
                            }
                    );
                }
            }
        });


        final String coachUserId = mp.get("toCoachUserId") + "";    //用来点击报名用的id
        // The apply bundle stores the id under coachUserId, while the ignore bundle below stores
        // the same value under toCoachUserId; each receiver must read its own key.
        holder.applyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.showDialogCallback(context, "提示", "确定报名该教练？", new DialogUtil.DialogListener() {
                            @Override
                            public void onClickPositive() {
                                Bundle bundle = new Bundle();
                                bundle.putString("coachUserId", coachUserId);
                                // applyListener is whatever setApplyListener last stored, and it
                                // is read when the user confirms, not when the row is bound.
                                applyListener.doApply(bundle);
                            }
                        }
                );
            }
        });

        holder.ignoreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.showDialogCallback(context, "提示", "确定忽略？", new DialogUtil.DialogListener() {
                            @Override
                            public void onClickPositive() {
                                Bundle bundle = new Bundle();
                                // The map captured for this row is read again at confirm time.
                                bundle.putString("toCoachUserId", mp.get("toCoachUserId") + "");
                                ignoreListener.doIgnore(bundle);
                            }
                        }
                );
            }
        });

        // The school position is passed as a one-element ArrayList, which is Serializable, under
        // address_key.
        final List<AddressEntity> jiaXiaoList = new ArrayList<AddressEntity>();
        AddressEntity addressEntity = new AddressEntity();
        addressEntity.setAddress(mp.get("drivingSchoolName") + "");
        if (StringUtil.isNotNullString(mp.get("latitude") + "")) {
            addressEntity.setLatitude(Double.parseDouble(mp.get("latitude") + ""));
            hasLat = true;
        } else {
            hasLat = false;
        }

        if (StringUtil.isNotNullString(mp.get("longitude") + "")) {
            addressEntity.setLongitude(Double.parseDouble(mp.get("longitude") + ""));

            hasLng = true;
        } else {
            hasLng = false;
        }

        jiaXiaoList.add(addressEntity);
        // hasLat and hasLng are fields that every bind reuses, so their result is copied into a
        // final local and each row's click handler keeps its own value.
        final boolean hasLatLng = hasLat && hasLng;

        holder.distance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without both coordinates, only a short message is shown.
                if (hasLatLng) {
                    Intent i = new Intent(context, JXAddressesActivity.class);
                    i.putExtra("address_key", (Serializable) jiaXiaoList);
                    i.putExtra("title_txt_key", "驾校地址");
                    context.startActivity(i);
                } else {
                    T.showShort(context, "地址不详");
                }
            }
        });

        return convertView;
    }


    /**
     * Flags that each getView overwrites; listeners read only the local copy hasLatLng.
     */
    private boolean hasLat = false;
    private boolean hasLng = false;

    private static class ViewHolder {
        ImageView headImage;
        TextView name;
        TextView driveType;
        TextView jxName;
        TextView distance;
        TextView words;
        TextView cost;
        TextView driveTime;

        Button ignoreBtn;
        Button callBtn;
        Button applyBtn;
    }

    /**
     * Receives a Bundle holding coachUserId after the user confirms applying.
     */
    public interface ApplyListener {
        public void doApply(Bundle bundle);
    }

    /**
     * Receives a Bundle holding toCoachUserId after the user confirms ignoring.
     */
    public interface IgnoreListener {
        public void doIgnore(Bundle bundle);
    }

    private ApplyListener applyListener;
    private IgnoreListener ignoreListener;

    public void setApplyListener(ApplyListener applyLst) {
        this.applyListener = applyLst;
    }

    public void setIgnoreListener(IgnoreListener ignoreLst) {
        this.ignoreListener = ignoreLst;
    }
}
