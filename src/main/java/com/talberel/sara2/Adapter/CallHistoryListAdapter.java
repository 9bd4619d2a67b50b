/*
 * Shows call-log entries as list rows and opens a contact's detail screen when a row's photo is
 * tapped. getView fills a newly inflated row from callList: name or number, formatted date, a red
 * name for missed calls, a repeat count and a type icon. Each type icon is decoded once and kept
 * in a field. updateDataSet reloads the whole history through FciMobile.getCallHistory, puts it
 * into the adapter's own storage and points callList at the new list. Tapping the photo looks up
 * the contact ID from the number stored in the photo's tag.
 */
package com.talberel.sara2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.provider.CallLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberel.sara2.ActivityContactDetails;
import com.talberel.sara2.ActivityMain;
import com.talberel.sara2.R;
import com.talberel.sara2.SaraShareData;
import com.talberel.sara2.data.CallData;
import com.talberel.util.FciMobile;
import com.talberel.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CallHistoryListAdapter extends ArrayAdapter<CallData> {
    private final Context context;
    private SimpleDateFormat dateFormat;
    /**
     * The three type icons start as null and are decoded on first use in getView, then reused for
     * every later row.
     */
    private Bitmap missCall = null;
    private Bitmap incomingCall = null;
    private Bitmap outgoingCall = null;
    /**
     * Public, and reassigned by updateDataSet and setCallList; getView reads its entries by
     * position.
     */
    public List<CallData> callList;

    public CallHistoryListAdapter(Context context, List<CallData> callList) {

        // ArrayAdapter keeps the given list as its backing store, so until callList is reassigned
        // the adapter's count and callList refer to the same list.
        super(context, R.layout.list_item_callhistory, callList);
        this.context = context;
        this.callList = callList;
        // For example, half past noon formats with the time part 00:30:00 PM.
        dateFormat = new SimpleDateFormat(FciMobile.getDateFormat(context) + " KK:mm:ss a");// KK = hour 0-11
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder and a new row are made on every call, and convertView is never reused, so
        // setTag only records the holder on the fresh row.
        final ViewHolder viewHolder = new ViewHolder();


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View rowView = inflater.inflate(R.layout.list_item_callhistory, parent, false);
        //set the display values
        viewHolder.contactName = (TextView) rowView.findViewById(R.id.calllistcontact);
        viewHolder.phoneNo = (TextView) rowView.findViewById(R.id.tvPhoneNo);
        viewHolder.callDate = (TextView) rowView.findViewById(R.id.calldate);
        viewHolder.contactIcon = (ImageView) rowView.findViewById(R.id.icon_person);
        viewHolder.callType = (ImageView) rowView.findViewById(R.id.icon_calltype);
        viewHolder.callCount = (TextView) rowView.findViewById(R.id.callCount);
        rowView.setTag(viewHolder);
        String cName = "";
        String cPhone = "";
        // Any exception while filling the row, such as a position past the end of callList, is
        // caught below, and the partly filled row is still returned.
        try {
            cName = callList.get(position).getName();
            cPhone = callList.get(position).getNumber();
            // getDate is read as milliseconds since the epoch by the Date constructor.
            Date sDate = new Date(callList.get(position).getDate());

            // A named contact shows the name, then the number on the second line and the date on
            // the third. A null or empty name moves the number into the name line and the date
            // into the number line.
            if (cName != null && cName.length() > 0) {
                viewHolder.contactName.setText(cName);
                viewHolder.phoneNo.setText(cPhone);
                viewHolder.phoneNo.setTextSize(15);
                viewHolder.phoneNo.setTextColor(context.getResources().getColor(R.color.contact_name));
                viewHolder.callDate.setText(dateFormat.format(sDate));
            } else {
                // unknown contact: show the phone number as name and the date below it
                viewHolder.contactName.setText(cPhone);
                // The padding and 19sp size apply only in this branch; rows are never reused, so
                // the named branch needs no reset.
                viewHolder.contactName.setPadding(6, 19, 0, 0);
                viewHolder.contactName.setTextSize(19);
                viewHolder.contactName.setTextColor(context.getResources().getColor(R.color.contact_name));
                viewHolder.phoneNo.setText(dateFormat.format(sDate));
                viewHolder.phoneNo.setTextColor(context.getResources().getColor(R.color.contact_name));
                viewHolder.callDate.setText("");
            }


            // A missed call's name line turns red. This runs after both branches above, so it
            // overrides the contact_name colour.
            if (callList.get(position).getType() == CallLog.Calls.MISSED_TYPE) {
                viewHolder.contactName.setTextColor(context.getResources().getColor(R.color.contact_miss_call));
            }

            // With no bitmap, the layout's default person icon stays.
            Bitmap img = callList.get(position).getImage();
            if (img != null) {
                viewHolder.contactIcon.setImageBitmap(img);
            }


            // Counts of 0 or 1 show a single space, so only repeated calls show a number; a count
            // of 3 shows "3".
            if (callList.get(position).getCallCount() <= 1) {
                viewHolder.callCount.setText(" ");
            } else {
                viewHolder.callCount.setText("" + callList.get(position).getCallCount());
            }

            // Each type icon is decoded once per adapter and kept in its field. Other call types
            // leave callType as the layout sets it.
            switch (callList.get(position).getType()) {
                case CallLog.Calls.INCOMING_TYPE:
                    if (incomingCall == null)
                        incomingCall = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_incomingcall);
                    viewHolder.callType.setImageBitmap(incomingCall);
                    // Incoming and outgoing counts share the same green, while missed counts use
                    // the missed-call colour resource.
                    viewHolder.callCount.setTextColor(Color.rgb(53, 219, 72));
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    if (outgoingCall == null)
                        outgoingCall = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_outgoingcall);
                    viewHolder.callType.setImageBitmap(outgoingCall);
                    viewHolder.callCount.setTextColor(Color.rgb(53, 219, 72));
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    if (missCall == null)
                        missCall = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_misscall);
                    viewHolder.callType.setImageBitmap(missCall);
                    viewHolder.callCount.setTextColor(context.getResources().getColor(R.color.contact_miss_call));
                    break;
                default:
                    break;
            }

            // The number goes in the photo's tag, so the listener reads it from the clicked view
            // instead of indexing callList at click time.
            viewHolder.contactIcon.setTag(callList.get(position).getNumber());
            viewHolder.contactIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String phoneno = (String) v.getTag();
                    // When no contact matches the number the lookup gives null, and the tap does
                    // nothing.
                    String contactid = FciMobile.getContactIDByPhoneNo(v.getContext(), phoneno);

                    if (contactid != null)
                        LaunchContactDetails(contactid, phoneno);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("position of exception", "exception size " + callList.size());
        }
        return rowView;
    }

    /**
     * Starts the detail screen from the static ActivityMain.baseActivity, not from the adapter's
     * context, and passes the extras "contactid" and "phone_numb". Any failure, including a null
     * baseActivity, is logged and swallowed.
     */
    private void LaunchContactDetails(String contactid, String phone_numb) {
        try {
            Intent intentContactDetail;
            intentContactDetail = new Intent(ActivityMain.baseActivity, ActivityContactDetails.class);
            intentContactDetail.putExtra("contactid", contactid);
            intentContactDetail.putExtra("phone_numb", phone_numb);
            ActivityMain.baseActivity.startActivity(intentContactDetail);
        } catch (Exception exp) {
            Log.e("DialFragment", exp.getMessage(), exp);
        }
    }

    /**
     * Scales the whole source bitmap into a 50 by 50 canvas clipped to a circle centred at 24.5,
     * 24.5 with radius 25. Pixels outside the circle stay transparent.
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 50;
        int targetHeight = 50;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        canvas.drawBitmap(scaleBitmapImage,
                new Rect(0, 0, scaleBitmapImage.getWidth(),
                        scaleBitmapImage.getHeight()),
                new Rect(0, 0, targetWidth,
                        targetHeight), null);

        return targetBitmap;
    }

    /**
     * Returns a bitmap 8 pixels larger each way than the input, with the image cut to a circle and
     * a 3-pixel blue ring drawn over it. For a 100 by 60 input the output is 108 by 68, with
     * radius min(30, 50) = 30 and centre 54, 34.
     */
    public Bitmap getRoundedShape2(Bitmap scaleBitmapImage) {
        int targetWidth = scaleBitmapImage.getWidth();
        int targetHeight = scaleBitmapImage.getHeight();
        int radius = Math.min(targetHeight / 2, targetWidth / 2);
        Bitmap output = Bitmap.createBitmap(targetWidth + 8, targetHeight + 8,
                Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Canvas c = new Canvas(output);
        c.drawARGB(0, 0, 0, 0);
        p.setStyle(Paint.Style.FILL);
        c.drawCircle((targetWidth / 2) + 4, (targetHeight / 2) + 4, radius, p);
        // SRC_IN keeps the bitmap's pixels only where the filled circle already made the canvas
        // opaque.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(scaleBitmapImage, 4, 4, p);
        // The mode is cleared before the ring is drawn, so the outline paints normally over the
        // clipped image.
        p.setXfermode(null);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.rgb(15, 146, 201));
        p.setStrokeWidth(3);
        c.drawCircle((targetWidth / 2) + 4, (targetHeight / 2) + 4, radius, p);
        return output;
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    /**
     * Empties the adapter and callList and resets SaraShareData.lastLoadCount to zero. It then
     * loads the full history, adds it back and notifies the list.
     */
    public void updateDataSet() {
        clear();
        callList.clear();
        SaraShareData.lastLoadCount = 0;
        try {
            callList = FciMobile.getCallHistory(context, true);
            // On an empty history, get(size - 1) throws. The catch logs it, and the adapter stays
            // empty.
            Log.w("call list", "call list size" + callList.size() + " call list data " + callList.get(callList.size() - 1).getNumber());
            // addAll copies the new entries into the backing store that getCount reflects, while
            // callList now points to the new list that getView reads.
            addAll(callList);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("CallHistoryListAdapter", "an error occured during updating history");
        }
    }

    public List<CallData> getCallList() {
        return callList;
    }

    /**
     * Replaces only the field; the adapter's own entries and count stay as they were until addAll
     * or updateDataSet runs.
     */
    public void setCallList(List<CallData> contacts) {
        this.callList = contacts;
    }

}
