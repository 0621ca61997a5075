/*
 * Adapts the framework's payment interface to an offline game-platform SDK. Construction posts SDK
 * initialisation to the main thread through the shared wrapper singleton. A later payForProduct
 * checks that init flag and network reachability, asks the framework server for an order id, then
 * builds an SDK order and launches payment. Init results, payment outcomes and game exit are all
 * reported through payResult, with this object as the adapter.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.gionee.game.offlinesdk.floatwindow.GamePlatform;
import com.gionee.game.offlinesdk.floatwindow.QuitGameCallback;
import com.gionee.game.offlinesdk.floatwindow.pay.GamePlayByTradeData;
import com.gionee.game.offlinesdk.floatwindow.pay.MessagePayCallback;
import com.gionee.game.offlinesdk.floatwindow.pay.OrderInfo;
import com.gionee.game.offlinesdk.floatwindow.pay.PayGameCallback;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPJinli_single implements InterfaceIAP {
	private static final String LOG_TAG = "IAPJinli_single";
	/**
	 * Code passed to payResult when the player confirms quitting in exit, so the exit outcome
	 * travels on the same channel as payment results.
	 */
	private static final int PAYRESULT_EXIT=30001;	  
	private Context 		mContext = null;
	private InterfaceIAP 	mAdapter = null;
	/**
	 * Empty until a server response carries an order id; replaced on each successful request and
	 * sent to the SDK as the order number.
	 */
	private String           mOrderId = "";
	private String           mChannelProductId="";
	
	public IAPJinli_single(Context context) {
		mContext = context;
		mAdapter = this;
		// Initialisation starts here with the framework's parameter table, so each instance
		// triggers an initSDK call; the wrapper ignores repeats but still takes this instance as
		// its adapter.
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}
	
	@Override
	public String getOrderId() {
		return mOrderId;
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return Jinli_singleWrapper.getInstance().getPluginId();
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return Jinli_singleWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return Jinli_singleWrapper.getInstance().getSDKVersion();
	}

	@Override
	public void payForProduct(final Hashtable<String, String> curCPInfo) {
		LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (!Jinli_singleWrapper.getInstance().isInited()) {
					payResult(1, "init fail");
				}else if(PluginHelper.networkReachable(mContext)){
					getPayOrderId(curCPInfo);
				}else{
					payResult(3, "Network not available!");
				}
			}
		});
	}

	/**
	 * Returns true when any public method of this class, including those inherited from Object,
	 * has exactly the given name; parameters are not compared.
	 */
	public boolean isFunctionSupported(String functionName) {
		LogD("isFunctionSupported(" + functionName + ") invoked!");
		boolean ret = false;
		Method[] methods = IAPJinli_single.class.getMethods();
		for (int i=0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	@Override
	public void setDebugMode(boolean debug) {
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}

	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Init success and failure are reported through the payment channel as codes 5 and
				// 6, carrying the SDK message.
				ILoginCallback listener = new ILoginCallback() {
					@Override
					public void onSuccessed(int code, String msg) {
						payResult(5, msg);
					}

					@Override
					public void onFailed(int code, String msg) {
						payResult(6, msg);				
					}
				};
				if (!Jinli_singleWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter, listener)) {
					payResult(6, "initSDK false");
				}
			}
		});
	}
	
	private void getPayOrderId(final Hashtable<String, String> productInfo) {		
		// The Role_Id entry is passed separately to build the server order request; a null table
		// from IAPWrapper ends the flow with code 4.
		Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(productInfo, productInfo.get("Role_Id"));
		if (orderInfo == null) {
			payResult(4, "something is null");
		}else{
			orderInfo.put("plugin_id", getPluginId());
			LogD("orderInfo:" + orderInfo.toString());
			IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener() {
	        @Override
	        public void onResponse(String msg) {
	        	LogD("getPayOrderId onResponse:"+msg);
	            try {
	            	JSONObject jsonObject = new JSONObject(msg);
					String status = jsonObject.getString("status");
					// Only a status of exactly "ok" proceeds; the data object must then hold both
					// order_id and channel_product_id, otherwise getString throws and the JSON
					// catch reports code 1.
					if (status != null && status.equals("ok")) {
						JSONObject dataJsonObject = jsonObject.getJSONObject("data");
						mOrderId = dataJsonObject.getString("order_id");
						mChannelProductId = dataJsonObject.getString("channel_product_id");
						// Payment starts only after the order fields are stored, because payInSDK
						// reads mOrderId for the SDK order number.
						payInSDK(productInfo);
					}else{
						payResult(1, "status error");	
					}
				} catch (JSONException e) {
					LogE("getPayOrderId response error", e);
					payResult(1, "getPayOrderId onResponse error");	
				}
			}

	        @Override
	        public void onError() {
	        	payResult(1, "getPayOrderId onError");
			}
		});
		}
	}
	
	private void payInSDK(final Hashtable<String, String> productInfo){
		try {
            LogD("payInSDK" + productInfo);
            String productPrice = productInfo.get("Product_Price");
            String productCount = productInfo.get("Product_Count");
            int count;
            // A count below 1 is raised to 1; a missing or non-numeric count throws
            // NumberFormatException, which the catch below reports as code 1.
            if (Integer.parseInt(productCount) < 1) {
            	count = 1;
            }else {
            	count = Integer.parseInt(productCount);
            }
            // The total is computed in BigDecimal and only then narrowed to float, e.g. price
            // "6.5" and count "3" give 19.5.
            BigDecimal p = new BigDecimal(productPrice);
			BigDecimal c = new BigDecimal(count);
			float price = p.multiply(c).floatValue();
            float money;
            // Example: price "0.005" with count "0" becomes count 1 and total 0.005, and is sent
            // as 0.01.
            if (price < 0.01f) {  //计费点必须大于0.01
					money = 0.01f;
            }else {
					money = price;
            }
            String productName =  productInfo.get("Product_Name");
            // A missing description falls back to the product name, and a missing Pay_Method
            // defaults to "0", which takes the self-select branch.
            String productDesc = productInfo.get("Product_Desc") == null ? productInfo.get("Product_Name") : productInfo.get("Product_Desc");
            String payMethod = productInfo.get("Pay_Method") == null ? "0" : productInfo.get("Pay_Method");
  
            String userId = productInfo.get("Role_Id");
            final OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderNum(mOrderId); // 设置渠道订单
            orderInfo.setProductName(productName); // 设置商品名称
            orderInfo.setSubject(productDesc); // 设置商品描述
            orderInfo.setTotalFee(String.valueOf(money)); // 设置总价
            orderInfo.setDealPrice(String.valueOf(money)); // 设置总价
            // 设置自选支付方式或指定支付方式，默认为自选支付
            if ("1".equals(payMethod)) { // 指定
                LogD("指定微信支付");
                orderInfo.setPayMethod(2);
            } else if("2".equals(payMethod)){
            	LogD("指定支付宝支付");
            	orderInfo.setPayMethod(1);
            }else { // 自选
                LogD("自选支付");
                orderInfo.setPayMethod(0);
                // The SMS callback is attached only in self-select mode and only when the
                // Jinli_singleShowSMS parameter was true at init; it reports code 0 with message
                // SMS.
                if (Jinli_singleWrapper.getInstance().isShowSMS()) {
					orderInfo.setMessagePayCallback(new MessagePayCallback() {
						@Override
						public void onCallback() {
							LogD("短信支付回调");
							payResult(0, "SMS");
						}
					});
				}
            }
		
			LogD("pay params: orderNum = " + mOrderId + ", productName = " + productName + ", payMethod = " + payMethod + ", totalFee = " + money + ", userId = " + userId);
			
			// Requires mContext to be an Activity; the call runs later on the main thread, so the
			// surrounding try only covers building the order.
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					GamePlayByTradeData.getInstance().pay((Activity) mContext, orderInfo, new PayGameCallback() {

						@Override
						public void onFail(String code, String des) {
							payResult(1, "支付失败：code：" + code + "， des：" + des);
						}

						@Override
						public void onSuccess() {
							payResult(0, "payment success");
						}
					});
		        }
		    });
        }catch(Exception e) {
                LogE("payInSDK error", e);
                payResult(1, "payInSDK error");
        }
    }
	
	protected void LogE(String msg, Exception e) {
		if(e == null){
			PluginHelper.LogE(LOG_TAG, msg);
		}else{
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	/**
	 * An exception thrown while logging is caught and passed to LogE instead of reaching the
	 * caller.
	 */
	protected void LogD(String msg) {
        try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	/**
	 * Every outcome in this class ends here; IAPWrapper.onPayResult receives the code and message
	 * with mAdapter as the source.
	 */
	public void payResult(int code, String msg) {
		LogD("payResult( " + code + ", " + msg + ") invoked!");
		IAPWrapper.onPayResult(mAdapter, code, msg);
	}
	
    /**
     * Shows the SDK quit dialog on the main thread; confirming reports PAYRESULT_EXIT through
     * payResult, while cancelling only logs, so the caller hears nothing on cancel.
     */
    public void exit() {
    	LogD("exit() invoked!");
    	PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				GamePlatform.quitGame((Activity) mContext, new QuitGameCallback() {
					
					@Override
					public void onQuit() {
						payResult(PAYRESULT_EXIT, "exit");
					}
					
					@Override
					public void onCancel() {
						LogD("取消退出");
					}
				});
			}
		});
    }
}
