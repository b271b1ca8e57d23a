/*
 * Shows one wine voucher. It reads a ticket number from the launching intent, asks the server for
 * that voucher's details, and fills the screen when the reply comes back through the shared
 * handler. initWidget binds the views and builds the image options before initializedData sends
 * the request. The reply handlers pick their case by the request's what code, and the parsing step
 * calls showDetails only when a voucher was parsed. showDetails also builds a code string from the
 * ticket number, four random bytes and a checksum, and draws it as a QR image.
 */
package cn.nortarex.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.VoucherDetiasDto;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.TitleBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

public class RedWineBillDetailsActivity extends BaseActivity {
	private TitleBar titleBar;
	private ImageView wineImage;					//红酒头像
	private TextView wineName;						//红酒名称
	private TextView orderTime;						//下单时间
	private TextView getWineTime;					//换酒时间
	private TextView number;						//红酒数量
	private TextView  money;						//红酒金额
	private TextView conversionCode;				//兑换码
	private TextView exchangeState;					//扫描状态
	private TextView wineDegree;					//红酒度数
	private TextView topNumber;						//红酒数量
	private TextView wineType;						//红酒类型
	private LinearLayout relWineTime;
	private TextView changeHotelName;				//餐厅名
	private LinearLayout linExchangeHotel;
	private TextView exchangeCodeLeft;
	private ImageView iv_redwine;					//二维码图片
	/**
	 * Size in pixels of the QR bitmap; createImage encodes at this size and then crops 15 pixels
	 * from each edge.
	 */
	private int QR_WIDTH=200,QR_HEIGHT=200; 		// 宽200,高200
	/**
	 * Rebuilt on each showDetails call; its random part makes the string differ from one call to
	 * the next.
	 */
	private String str_redwine;						//生成二维码的字符串
	/**
	 * Parsed reply; set before showDetails reads it, and showDetails runs only when it is
	 * non-null.
	 */
	private VoucherDetiasDto voucherDto;		
	private String ticketNumber;					//兑换券编号
	private DisplayImageOptions options;	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_red_wine_bills_details;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("兑换券详情");
		titleBar.showBtnLeft(true);	
		wineImage =(ImageView)findViewById(R.id.im_wine_head_details);
		wineName = (TextView)findViewById(R.id.red_wine_name_detials);
		orderTime = (TextView)findViewById(R.id.bill_detetails_order_time);
		getWineTime = (TextView)findViewById(R.id.bill_detetails_getwine_time);
		number = (TextView)findViewById(R.id.bill_detetails_number);
		money = (TextView)findViewById(R.id.bill_detetails_money);
		conversionCode = (TextView)findViewById(R.id.bill_detetails_conversion_code);
		exchangeState = (TextView)findViewById(R.id.red_wine_state_details);
		wineDegree = (TextView)findViewById(R.id.red_wine_degree);
		topNumber = (TextView)findViewById(R.id.red_wine_number_details);
		wineType =(TextView)findViewById(R.id.red_wine_type);
		relWineTime = (LinearLayout)findViewById(R.id.rel_bill_detetails_getwine_time);
		changeHotelName = (TextView)findViewById(R.id.bill_detetails_getwine_hotel_name);
		linExchangeHotel = (LinearLayout)findViewById(R.id.rel_bill_detetails_hotel_name);
		exchangeCodeLeft = (TextView)findViewById(R.id.bill_wine_exhange_code);
		//二维码图片
		iv_redwine = (ImageView)findViewById(R.id.ima_redwine);
		
		// Options for the wine image: the default drawable is shown while loading, for an empty
		// URI and on failure, with memory and disk caching and a corner radius of 0.
		options = new DisplayImageOptions.Builder()
        .displayer(new RoundedBitmapDisplayer(0))
        .showImageOnLoading(R.drawable.bg_hotel_default)
        .showImageForEmptyUri(R.drawable.bg_hotel_default)
        .showImageOnFail(R.drawable.bg_hotel_default)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();
	}

	@Override
	protected void initializedData() {
		// Without a non-empty ticket number no request is sent, and the screen keeps its layout
		// text.
		ticketNumber = getIntent().getStringExtra("ticket_number");
		if(StringUtil.notEmpty(ticketNumber)){
			getWineBillDetails();
		}	
	}
	
	  private void getWineBillDetails () {   
	    	// The progress dialog is hidden again in both onSuccessMessage and onErrorMessage.
	    	showProgress("正在加载...");
	    	HttpRequestParam param = new HttpRequestParam();
	    	Map<String, String> map = new HashMap<String, String>();
	    	map.put("action","getticket");
	    	map.put("memberid",AppModel.getMemberId()+"");
	    	map.put("token",AppModel.getToken());
	    	map.put("ticketno",ticketNumber);
	    	param.setUrl("/WineTicket/index.ashx");
	    	param.setWhat(HttpWhatConstants.WINETICKET_INDEX_DETAILS);
	    	param.setParams(map);
	    	// The what code links this request to the cases in onSuccessMessage and onErrorMessage,
	    	// so all three must use the same code.
	    	AppController.setUIHandler(HttpWhatConstants.WINETICKET_INDEX_DETAILS,mHandler);
	    	AppController.sendRequest(param);
	    }
	    @Override
	    protected void onSuccessMessage(Message msg) {
	    	hideProgress();
	    	switch (msg.what) {
	    	case HttpWhatConstants.WINETICKET_INDEX_DETAILS:
	    		getWineBillsDetailsDone(msg);
	    		break;
	    	}
	    }
	    private void getWineBillsDetailsDone(Message msg) {
	    	// The reply's items are wrapper JSON whose result field is itself JSON text, so that
	    	// field is parsed a second time into the voucher.
	    	HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
	    	String items = resEntity.getItems();
	    	ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
	    	if(entyStr.getResultJson() != null){
	    		voucherDto = JsonUtil.parseObject(entyStr.getResultJson(), VoucherDetiasDto.class);
	    		if(voucherDto != null){
	    			showDetails();
	    		}
	    	}
	    }
	  //--------------------详情赋值----------------------
	    private void showDetails(){
	    	
	    			wineName.setText(voucherDto.getWine_Name());
	    			String ticketTime = voucherDto.getTicketTime();
	    			try {
    					// Server times come with slashes and seconds and are shown with dashes and
    					// without seconds; a parse failure leaves the order time text as it was.
    					String ticketTimeStr = DateUtil.dateToString(DateUtil.stringToDate(ticketTime, "yyyy/MM/dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
    					orderTime.setText(ticketTimeStr);
    				} catch (ParseException e) {
    					e.printStackTrace();
    				}
	    			number.setText("X "+voucherDto.getWineCount());
	    			money.setText(voucherDto.getWineAmount()+" 元");
	    			// The code is built from the intent's ticket number, not from the number in
	    			// the reply.
	    			str_redwine =GetCodeString(getIntent().getStringExtra("ticket_number"));
    				createImage(str_redwine);
    				conversionCode.setText(voucherDto.getTicketNo());
    				// Only "0" counts as not yet exchanged, and any other value shows as
    				// exchanged; the state, the code and its label always share one color.
    				if(voucherDto.getHasExchanged().equals("0")){
		    			exchangeState.setText("未兑换");
	    				exchangeState.setTextColor(getResources().getColor(R.color.has_no_change));
	    				conversionCode.setTextColor(getResources().getColor(R.color.has_no_change));
	    				exchangeCodeLeft.setTextColor(getResources().getColor(R.color.has_no_change));
		    		}else{
		    			exchangeState.setText("已兑换");
		    			exchangeState.setTextColor(getResources().getColor(R.color.has_change));
		    			conversionCode.setTextColor(getResources().getColor(R.color.has_change));
		    			exchangeCodeLeft.setTextColor(getResources().getColor(R.color.has_change));
		    		}
		    		wineDegree.setText(voucherDto.getDegree()+" °");
		    		wineType.setText(voucherDto.getWineType());
		    		topNumber.setText("X "+voucherDto.getWineCount());//酒的数量
		    		/**
					   *获得服务器返回的红酒头像URL
					   *根据头像URL把头像显示出来
					   */
					String headUrl = voucherDto.getWine_HeadImgUrl();
					// An empty URL leaves the image view as laid out.
					if(StringUtil.notEmpty(headUrl)){
						ImageLoader.getInstance().displayImage(headUrl, wineImage,options);
					}
						
					//兑换酒店名称 是否有兑换酒店
					String exchangeHotelNameStr = voucherDto.getHotel_Name();
					// The exchange hotel row is shown only when the reply names a hotel.
					if(StringUtil.notEmpty(exchangeHotelNameStr)){
						linExchangeHotel.setVisibility(View.VISIBLE);
						changeHotelName.setText(exchangeHotelNameStr);
					}else{
						linExchangeHotel.setVisibility(View.GONE);
					}
					//根据是否有兑换时间设置兑换时间
					String exchangeTime = voucherDto.getExchangeTime();
					try {
						// The exchange time row follows the same rule; if parsing fails, neither
						// branch runs and the row keeps its earlier visibility.
						if(StringUtil.notEmpty(exchangeTime)){
							String exchangeTimeStr = DateUtil.dateToString(DateUtil.stringToDate(exchangeTime, "yyyy/MM/dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
							relWineTime.setVisibility(View.VISIBLE);
							//换酒时间
							getWineTime.setText(exchangeTimeStr);
						}else{
							relWineTime.setVisibility(View.GONE);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
	    				
	    }
	    @Override
	    protected void onErrorMessage(Message msg) {
	    	hideProgress();
	    	switch (msg.what) {
	    	case HttpWhatConstants.WINETICKET_INDEX_DETAILS:
	    		// A failed load only shows a toast; every field keeps its layout text.
	    		showToast("加载数据失败", 1000);
	    		break;
	    	}
	    }
	    
    //-----------------------------二维码算法------------------------
    
    private String GetCodeString(String ticketNo) {
		// Eleven slots: 0 to 3 hold random bytes, 4 to 9 hold two-character pairs of the ticket
		// number, and 10 holds the checksum.
		String[] firstbyte = new String[11];// 定义长度
		Random random = new Random();// 获取随机数
		// nextInt(239) gives 0 to 238, so each value lies in 17 to 255, which is 0x11 to 0xff; its
		// hex form is therefore always two characters.
		int numA = random.nextInt(111 + 128) + 17;// 随机得到17——255的随机数
		int numB = random.nextInt(111 + 128) + 17;
		int numC = random.nextInt(111 + 128) + 17;
		int numD = random.nextInt(111 + 128) + 17;
		firstbyte[0] = Integer.toHexString(numA);// 随机数转化后存入数组[]中
		firstbyte[1] = Integer.toHexString(numB);
		firstbyte[2] = Integer.toHexString(numC);// 转为字符串类型
		firstbyte[3] = Integer.toHexString(numD);
		// A twelve-character ticket number fills slots 4 to 9; with an odd length the last
		// character is dropped.
		for (int i = 0; i < ticketNo.length() / 2; i++)// 将兑换码每隔两位加入证书长度数组中
		{
			firstbyte[i + 4] = ticketNo.substring(i * 2, i * 2 + 2);
		}
		Log.e("前十个",
				firstbyte[0] + "w" + firstbyte[1] + "w" + firstbyte[2] + "w"
						+ firstbyte[3] + "w" + firstbyte[4] + "w" + firstbyte[5]
						+ "w" + firstbyte[6] + "w" + firstbyte[7] + "w"
						+ firstbyte[8] + "w" + firstbyte[9]);

		String code = "";
		// Joins slots 0 to 9 only; slot 10 is still empty here, and the two-digit check is
		// appended at the end instead.
		for (int i = 0; i < firstbyte.length - 1; i++) {

			code += firstbyte[i];
		}

		// Each pair is read as a decimal int, and that int's decimal text is then read as hex
		// below, so "12" counts as 0x12 = 18 and "05" becomes 5 and then 0x5; a pair containing
		// letters throws NumberFormatException.
		int value4 = Integer.parseInt(firstbyte[4]);
		int value5 = Integer.parseInt(firstbyte[5]);
		int value6 = Integer.parseInt(firstbyte[6]);
		int value7 = Integer.parseInt(firstbyte[7]);
		int value8 = Integer.parseInt(firstbyte[8]);
		int value9 = Integer.parseInt(firstbyte[9]);
		// XOR of the four random bytes and the six pair values; every input is under 256, so the
		// result fits in one byte, e.g. 0x11 ^ 0x12 = 0x03.
		int checksum = numA ^ numB ^ numC ^ numD ^ Integer.parseInt(value4 + "", 16)
				^ Integer.parseInt(value5 + "", 16)
				^ Integer.parseInt(value6 + "", 16)
				^ Integer.parseInt(value7 + "", 16)
				^ Integer.parseInt(value8 + "", 16)
				^ Integer.parseInt(value9 + "", 16);

		String checksumHex = Integer.toHexString(checksum);

		Log.i("num", checksum + "");
		Log.i("test", checksumHex);
		Log.i("去除校验位的字符串", code);

		firstbyte[10] = checksumHex;
		Log.e("firstbyte[10]=", firstbyte[10] + "");
		Log.e("Integer.toHexString(num)=", Integer.toHexString(checksum));

		Log.i("str", checksumHex);
		// 校验位固定为两位十六进制
		String checkDigits = checksumHex.length() < 2 ? "0" + checksumHex : checksumHex.substring(checksumHex.length() - 2, checksumHex.length());

		Log.i("校验位", checkDigits);// 生成的校验位
		// For a twelve-character ticket number the result has 8 + 12 + 2 = 22 characters.
		code += checkDigits;
		return code;
	}

	/**
	 * 根据输入的数字生成二维码并显示生成码
	 * @param s
	 */
	private void createImage(String s) {
		try {
			QRCodeWriter writer = new QRCodeWriter();
			Log.i("s", "生成的文本：" + s);
			// Null or empty text leaves the QR view without an image.
			if (s == null || "".equals(s) || s.length() < 1) {
				// 请正确输入
				return;
			}
			// 把输入的文本转为二维码
			BitMatrix matrix = writer.encode(s, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT);

			System.out.println("w:" + matrix.getWidth() + "h:"
					+ matrix.getHeight());

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Encoded with a UTF-8 character set hint; this matrix is the one that drives the
			// pixels.
			BitMatrix bitMatrix = new QRCodeWriter().encode(s,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Row-major fill at index y * width + x: set modules become opaque black and all
			// others opaque white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			// 生成二维码
			
			//缩放图片 得到真正大小的二维码
			int w1 = QR_WIDTH-30;    // 定义缩放后的宽
			int h1 = QR_HEIGHT-30;   // 定义缩放后的高
			// Keeps the centre 170 by 170 area of the 200 by 200 bitmap, dropping a 15 pixel
			// margin on every side.
			Bitmap bitmapQR = Bitmap.createBitmap(bitmap, 15, 15, w1, h1);
			iv_redwine.setImageBitmap(bitmapQR);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}
	
	
}
