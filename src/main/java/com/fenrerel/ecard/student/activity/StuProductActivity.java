/*
 * Order confirmation screen for buying a student card. It asks the address model for the first
 * page of addresses, keeps a default address, and enables paying only once one is set. Paying
 * submits the order with the recharge flag. The submit response sets up the shared payment model
 * and opens the cashier. The activity closes when a payment success notification arrives. The fee,
 * recharge and isRecharge fields drive both the shown total and the order.
 */
package com.fenrerel.ecard.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.pay.PayCashierActivity;
import com.fenrerel.ecard.pay.PayIds;
import com.fenrerel.ecard.selling.activities.SAddrListActivity;
import com.fenrerel.ecard.selling.models.AddrModel;
import com.fenrerel.ecard.selling.models.vos.SAddrListVo;
import com.fenrerel.ecard.student.models.StuPayAction;
import com.fenrerel.ecard.student.models.StudentSubscribeModel;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.paylib.ECardPayModel;
import com.fenrerel.paylib.IPay;
import com.fenrerel.paylib.PayType;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生板块商品购买流程
 *
 */
@Observer
@EventHandler
public class StuProductActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private TextView price;

    private CheckBox rechargeBox;

    /**
     * Request code passed to the address picker and matched in onActivityResult.
     */
    public static int SET_ADDR=1;

    private SAddrListVo defaultAddr;

    private View addrView;

    private View noAddrView;

    /**
     * Base amount; both the shown total and the cashier amount are fee plus recharge.
     */
    private double  fee = 25 ;

    /**
     * Either 0 or 30, switched by the checkbox.
     */
    private double  recharge =0 ;

    /**
     * Sent with the order: 1 while the checkbox is checked, 0 otherwise.
     */
    private int isRecharge;  //  是否充值

    @Override
    protected void onSetContent(Bundle savedInstanceState) {
       setContentView(R.layout.activity_student_card_select);

        setTitle("订单确认");

        //get the default data to show
        ModelHelper.getModel(AddrModel.class).getList(LibConfig.StartPosition);

        addrView =  findViewById(R.id.s_address);
        noAddrView = findViewById(R.id.s_no_address);
        price = (TextView) findViewById(R.id.total_pay_price); // 总价

        rechargeBox = (CheckBox) findViewById(R.id.checkbox);
        rechargeBox.setOnCheckedChangeListener(this);
        // The address row stays hidden and paying stays disabled until onGetDefaultAddr runs.
        addrView.setVisibility(View.GONE);
        findViewById(R.id.s_pay_btn).setEnabled(false);
    }
    
    @Override
    protected void onResume() {
    	// Redraws the total on every resume, e.g. 25 + 30 shows "55.00".
    	price.setText(String.format("%.2f",(fee + recharge)));
    	super.onResume();
    }

    //on get the addresses
    @NotificationMethod("s_addr_list3")
    public void onGetAddr(List<SAddrListVo> data,boolean isLastPage){

        // get the default addr
        for(SAddrListVo value: data){
            // The first entry with a positive def wins. Otherwise the first entry is used. An
            // empty list leaves the no-address view showing and the pay button disabled.
            if(value.def > 0){
                onGetDefaultAddr(value);
                return;
            }
        }

        //if there is no default then get the first one
        if(data.size() > 0){
            onGetDefaultAddr(data.get(0));
        }

    }

    //on select addr
    @EventHandler.EventHandlerId(id=R.id.s_no_address)
    public void onBtnSelectAddr(){
        SAddrListActivity.selectAddress(this,SET_ADDR);
    }

    //pay action
    @EventHandler.EventHandlerId(id=R.id.s_pay_btn)
    public void onBtnPay(){


        // Guards the order submit below, which reads the phone, name, address and pc fields from
        // defaultAddr.
        if(defaultAddr == null){
            Alert.showShortToast("请选择收货地址");
            return;
        }

        // get the user info
        Bundle bundle = (Bundle) ModelHelper.getListData();
        // The card number comes from the Bundle that ModelHelper returns and is sent as the first
        // order argument.
        String cardNumber = bundle.getString("IDCard");

        // check if a addr is selected
        if(defaultAddr == null){
            Alert.showShortToast("请选择地址");
            return;
        }

        // Its response comes back through the "book_api/submit_order" notification to
        // onSubmitOrderSuccess.
        ModelHelper.getModel(StudentSubscribeModel.class).submitOrder(cardNumber, defaultAddr.phone, defaultAddr.name, defaultAddr.getAddr(), defaultAddr.pc, StudentSubscribeModel.CARD_TYPE_STANDARD,isRecharge);

    }

    //用户提交订单的返回
    @NotificationMethod("book_api/submit_order")
    public void onSubmitOrderSuccess(JSONObject result) throws JSONException{
        ECardPayModel model = ModelHelper.getModel(ECardPayModel.class);
        // The amount is recharge plus fee, e.g. 55.0 when recharge is chosen. A missing order_id
        // throws JSONException, and the cashier is then not opened.
        model.setCashierInfo(new IPay.CashierInfo(result.getString("order_id"), recharge + fee));

        model.setId(PayIds.PAY_ID_BOOK);

        // These are the three payment methods offered in the cashier.
        model.setPayTypes(new PayType[]{PayType.PAY_ALIPAY, PayType.PAY_WEIXIN, PayType.PAY_ETONGKA});
        model.setPayAction(new StuPayAction());
        // The cashier works from the model state set above, so those setters must run before this
        // call.
        ActivityUtil.startActivity(this, PayCashierActivity.class);
    }

    @EventHandler.EventHandlerId(id=R.id.s_address)
    public void onBtnSelectAdd(){
        SAddrListActivity.selectAddress(this,SET_ADDR);
    }


    /**
     * This is the only place that stores defaultAddr and enables paying. It is shared by the list
     * load and by the picker result.
     */
    private void onGetDefaultAddr(SAddrListVo addr){
        addrView.setVisibility(View.VISIBLE);
        noAddrView.setVisibility(View.GONE);
        defaultAddr = addr;
        ViewUtil.setBinddataViewValues(addr, this);
        findViewById(R.id.s_pay_btn).setEnabled(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored. The chosen address is read from the
        // "data" extra.
        if(resultCode == Activity.RESULT_OK &&  requestCode == SET_ADDR){
            SAddrListVo addr = (SAddrListVo) data.getExtras().get("data");
            onGetDefaultAddr(addr);
        }
    }



    @NotificationMethod(("IPay.pay_success"))
    public void onPaySuccess(Object result) {
		// Closes the confirmation screen once the payment notification arrives.
		finish();
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps recharge, the shown total and isRecharge in step, so the order and the cashier
		// amount match what the user sees.
		if(isChecked){
			
			recharge = 30;
			price.setText(String.format("%.2f",(fee + recharge)));
			isRecharge=1;
		}else{
			
			recharge = 0;
			price.setText(String.format("%.2f",(fee + recharge)));
			isRecharge=0;
		}
	}
}
