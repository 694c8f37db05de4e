/*
 * Shows a full-screen form that takes a QQ number, fetches a value estimate for it from a web
 * endpoint and shows three fields of the JSON reply in text views. On creation it starts three ad
 * and push SDKs, wires the query and exit buttons, and shows a toast about needing a network
 * connection. On destruction it releases two ad managers. The query runs inside the click handler,
 * so the screen waits for the whole HTTP response.
 */
package ww.nicholas.app.qqval;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrinor.adsdk.AdPushManager;

import com.admogo.AdMogoManager;
import com.bypush.ByPush;
import com.kuguo.ad.KuguoAdsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class main extends Activity {

	private Button okButton;
	private Button exitButton;
	private EditText inputNum;
	private TextView qqNum;
	private TextView qqVal;
	private TextView queryNum;
	private String text;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The full-screen flag and the no-title feature are set before setContentView, because
		// requestWindowFeature must run before any content is added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		KuguoAdsManager.getInstance().receivePushMessage(this, true);
		
		ByPush bypush = ByPush.getInstance();
    	bypush.receivePush(this);
    	
    	AdPushManager manager = AdPushManager.getInstance(this);
    	// Push notifications are capped at three, use the app icon and play no sound.
    	manager.setNotificationTotal(3);
    	manager.setNotificationIcon(R.drawable.icon);
    	manager.setNotificationSound(false);

    	manager.setAdFloatViewTextColor(Color.BLUE);
    	manager.startService();
		
		okButton = (Button) this.findViewById(R.id.query);
		exitButton = (Button) this.findViewById(R.id.exit);
		inputNum = (EditText) findViewById(R.id.EditText01);
		queryNum = (TextView) findViewById(R.id.qQ);
		qqNum = (TextView) findViewById(R.id.qqNum);
		qqVal = (TextView) findViewById(R.id.qqValue);
		Toast.makeText(this,"请打开WiFi或GPRS后再使用查询功能", Toast.LENGTH_LONG).show();
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Input that is empty or only whitespace just shows a toast, and no request is
				// sent.
				if ("".equals(inputNum.getText().toString().trim()))
		            Toast.makeText(main.this,"请输入需查询的QQ号码", Toast.LENGTH_LONG).show();
			    else 
		        {
					StringBuilder sb = new StringBuilder();
					String Url = "http://api.example/QQvalue/qqvalue.php?m=";
					// The untrimmed input is URL-encoded and appended as the m parameter, so
					// "12345" gives ...qqvalue.php?m=12345.
					Url += Uri.encode(inputNum.getText().toString());
					HttpGet get = new HttpGet(Url);
					HttpClient Client = new DefaultHttpClient();
					try {
						HttpResponse response = Client.execute(get);
						BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(response.getEntity()
										.getContent()));
						String data = null;
						// Lines are joined without separators, which the JSON parser tolerates
						// because the lost newlines can only fall between tokens.
						for (data = bufferedReader.readLine(); data != null; data = bufferedReader
								.readLine()) {
							sb.append(data);
						}
						try {
							JSONObject obj = new JSONObject(sb.toString());
							// The keys must match the reply exactly, including spaces and
							// full-width colons. A missing key throws JSONException, so views set
							// before it show new text and later views keep their old text.
							queryNum.setText(obj.getString("Q Q 号码："));
							qqNum.setText(obj.getString("号码位数："));
							qqVal.setText(obj.getString("评估价值："));
						} catch (JSONException e) {
							// Network and parse failures are only logged, and the text views keep
							// their previous values.
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
		          }
		    }
		});

		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// killProcess ends the process at once, so System.exit runs only if that call
				// returns.
				Process.killProcess(Process.myPid());
				System.exit(0);

			}
		});
	}
	
	@Override
	protected void onDestroy() {
		KuguoAdsManager.getInstance().recycle(this);
	    AdMogoManager.clear();
	    super.onDestroy();
	}
}
