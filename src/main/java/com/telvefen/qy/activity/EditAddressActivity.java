/*
 * Serves both adding and editing a shipping address: a null address after parsing the extra means
 * add mode, otherwise the fields are filled from it. save walks the five inputs in the same order
 * as their form keys and stops at the first empty one with a toast naming its hint. It then adds
 * the id when editing, the user id and the default flag. The post goes to addShopAddress or
 * updateShopAddress by the same null test, and the caller gets RESULT_OK only after the reply
 * succeeds.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.ShopAddress;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * One shipping address: new, or with "address" (Gson of ShopAddress, as ShippingAddressActivity
 * lists it) edited. Posted to addShopAddress or updateShopAddress; RESULT_OK once saved.
 */
public class EditAddressActivity extends BaseActivity {
    private ShopAddress address;
    private EditText et_name, et_phone, et_area_path, et_area, et_address;
    private CheckBox cb_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_edit_address);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // Gson returns null for a missing extra, and that null is what selects add mode.
        address = new Gson().fromJson(getIntent().getStringExtra("address"), ShopAddress.class);
        init(address == null ? "添加收货地址" : "编辑收货地址");
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_area_path = findViewById(R.id.et_area_path);
        et_area = findViewById(R.id.et_area);
        et_address = findViewById(R.id.et_address);
        cb_default = findViewById(R.id.cb_default);
        if (address != null) {
            et_name.setText(address.consigneeName);
            et_phone.setText(address.consigneePhone);
            et_area_path.setText(address.areaIdPath);
            et_area.setText(address.areaId);
            et_address.setText(address.address);
            // Only 1 counts as default; any other value leaves the box unchecked.
            cb_default.setChecked(address.isDefault == 1);
        }
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    private void save() {
        FormBody.Builder builder = new FormBody.Builder();
        // fields and inputs are parallel arrays, so index i of one must match index i of the
        // other; e.g. index 2 pairs areaIdPath with et_area_path.
        String[] fields = {"consigneeName", "consigneePhone", "areaIdPath", "areaId", "address"};
        EditText[] inputs = {et_name, et_phone, et_area_path, et_area, et_address};
        for (int i = 0; i < fields.length; i++) {
            String value = inputs[i].getText().toString().trim();
            if (value.isEmpty()) {
                // The empty input's hint is appended to the prompt, so each input's hint has to
                // name its field.
                ToastUtils.showShort(this, "请填写" + inputs[i].getHint());
                return;
            }
            builder.add(fields[i], value);
        }
        if (address != null) {
            // Only edits carry the existing address's id.
            builder.add("id", String.valueOf(address.id));
        }
        builder.add("userId", String.valueOf(getUserInfo().getLoginId()));
        // Sent as "1" or "0", the same values the edit path reads back into the check box.
        builder.add("isDefault", cb_default.isChecked() ? "1" : "0");
        HttpUtils.INSTANCE.postAsynsRequest(address == null ? PDJMHttp.addShopAddress() : PDJMHttp.updateShopAddress(), builder, new Reply(this) {
            @Override
            void onSuc(JSONObject object) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
