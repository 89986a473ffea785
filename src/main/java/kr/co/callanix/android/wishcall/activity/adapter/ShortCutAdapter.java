package kr.co.callanix.android.wishcall.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.common.util.ContactUtil;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;
import kr.co.callanix.android.wishcall.constant.CountryNumber;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortCutAdapter extends ArrayAdapter<JSONObject> {

    private final Context cont; // 문맥을 위한 변수
    private ArrayList<JSONObject> item; // 아이템을 위한 변수
    private String name = ""; // name 변수
    private String phone = ""; // phone 변수
    private String temp = ""; // temp 변수
    private String chosung = ""; // chosung 변수

    // 생성자
    public ShortCutAdapter(Context context, int textViewResourceId, JSONArray objects) {
        // The adapter's own list and item are two separate lists built from the same array. They
        // share the same JSONObject instances.
        super(context, textViewResourceId, toArrayList(objects));
        this.cont = context;
        this.item = toArrayList(objects);

    }

    // 데이터목록을 JSONArray에서 ArrayList로 변환시켜준다.
    private static ArrayList<JSONObject> toArrayList(JSONArray objects) {
        // JSONArray를 ArrayList로 변환
        ArrayList<JSONObject> temp = new ArrayList<JSONObject>();
        try {
            // A null array or a non-object entry ends the loop in the catch. The result then holds
            // only the objects before that point, or none at all.
            for (int i = 0; i < objects.length(); i++) {
                temp.add(objects.getJSONObject(i));
            }
            return temp;
        } catch (Exception e) {
            return temp;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        ItemHolder holder = null; // 홀더 변수
        final JSONObject tempOb = this.item.get(position); // item에서 position에 속하는 데이터를 가져온다.
        // An empty code falls back to a lookup by phone number. The null check further down skips
        // the flag and background when that lookup gives null.
        String countryCode = FormatUtil.getJsString(tempOb, "country_alpha2_code", "").toLowerCase(); // item에서 "country_alpha2_code" 키에 해당하는 값을 가져온다.
        name = FormatUtil.getJsString(tempOb, "name"); // item에서 "name" 키에 해당하는 값을 가져온다.
        phone = FormatUtil.getJsString(tempOb, "phone"); // item에서 "phone" 키에 해당하는 값을 가져온다.
        if (countryCode.equals("")) { // countryCode가 비어있다면
            countryCode = CountryNumber.getInstance().getCountryCodeByNumber(phone); // 전화번호를 이용해 국가 코드를 가져온다.
        }

        /* 뷰 홀더가 참조되지 않았다면 */
        if (v == null || !(v.getId() == R.layout.screen_contact_list_row)) {
            // inflater를 이용해 레이아웃 xml을 가지고 온다.
            LayoutInflater vi = (LayoutInflater) cont
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(
                    R.layout.screen_contact_list_row,
                    null);

            holder = new ItemHolder();
            holder.checkBox = (CheckBox) v.findViewById(R.id.cb);
            holder.txtname = (TextView) v.findViewById(R.id.contact_name_tv);
            holder.txtphone = (TextView) v.findViewById(R.id.contact_phone_tv);
            holder.quick_bar = (TextView) v.findViewById(R.id.quick_bar);
            holder.ivCountry = (ImageView) v.findViewById(R.id.contact_flag);
            holder.ivFace = (ImageView) v.findViewById(R.id.contact_face);
            holder.rowLayout = (LinearLayout) v.findViewById(R.id.contact_row_ll);
            v.setTag(holder);
            // The layout resource id is stored as the view id to mark rows built here. A recycled
            // view without this id is inflated again instead of reusing its tag.
            v.setId(R.layout.screen_contact_list_row);
        } else {
            /* 뷰 홀더가 참조되었다면 */
            holder = (ItemHolder) v.getTag();
        }
        // 홀더에 해당하는 데이터를 집어넣는다.
        name = FormatUtil.getJsString(tempOb, "name");
        holder.txtname.setText(name);
        holder.txtphone.setText(FormatUtil.getJsString(tempOb, "phone"));
        // "_id" must be a numeric string, or Long.valueOf throws.
        holder.ivFace.setImageBitmap(ContactUtil.loadContactPhoto(getContext().getContentResolver(),
                Long.valueOf(FormatUtil.getJsString(tempOb, "_id"))));

        // 기본 이미지 변경, 나라별 백그라운드 테마 변경
        if (holder.ivCountry != null && countryCode != null) {

            if (countryCode.equals(CommonConstant.MY_COUNTRY_CODE)) {

                holder.rowLayout.setBackgroundColor(0xFFF4F5F6);
            } else {

                holder.rowLayout.setBackgroundColor(0xFFF4F5F6);
            }

            // Drawables are looked up by name, e.g. "KR" becomes "flag_kr". getIdentifier returns
            // 0 when no such drawable exists, which clears the flag a recycled row still shows.
            String imgStr = "flag_" + countryCode.toLowerCase();
            int img = cont.getResources().getIdentifier(imgStr, "drawable",
                    cont.getPackageName());

            if (img > 0) {
                holder.ivCountry.setBackgroundResource(img);
            } else {
                holder.ivCountry.setBackgroundResource(0);
            }
        }

        // 체크 이벤트 추가
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContactUtil.trueFavorite(buttonView.getContext(), Long.parseLong(FormatUtil
                            .getJsString(tempOb, "_id")));
                    try {
                        // The shared JSONObject is updated so the box shows the new state when the
                        // row is drawn again.
                        tempOb.put("starred", "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ContactUtil.falseFavorite(buttonView.getContext(), Long.parseLong(FormatUtil
                            .getJsString(tempOb, "_id")));
                    try {
                        tempOb.put("starred", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 즐겨찾기
        if (FormatUtil.getJsString(tempOb, "starred", "0").equals("0")) {
            // The listener was replaced just above. So if this call changes the state, it writes
            // the favorite for this row's contact, not for the contact the recycled view showed
            // before.
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
        return v;
    }

    /**
     * Views are found once per inflated row and kept in the row's tag.
     */
    public class ItemHolder {
        public CheckBox checkBox = null; // 체크박스를 위한 변수
        public TextView txtname = null; // txtname 변수
        public TextView txtphone = null; // txtphone 변수
        public TextView quick_bar = null; // quick_bar 변수
        public ImageView ivCountry = null; // 국기 이미지를 위한 변수
        public ImageView ivFace = null; // 이미지를 위한 변수
        public LinearLayout rowLayout = null; // 리스트 아이템의 배경 컬러
    }
}
