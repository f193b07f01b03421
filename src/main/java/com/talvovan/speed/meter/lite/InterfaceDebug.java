package com.talvovan.speed.meter.lite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.talvovan.speed.meter.go.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the traffic totals of the network interfaces found under
 * /sys/class/net/. It contains a button which sends the interface data.
 */

public class InterfaceDebug extends Activity {
	static List<String> InterfaceNames = new ArrayList<String>();
	static List<Long> InterfaceBaseValues = new ArrayList<Long>();
	static List<Long> InterfaceTotalValues = new ArrayList<Long>();
	Handler handler = new DebugRefreshHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interface_debugging);
		
		// The static lists are rebuilt on every onCreate, so entries from an earlier instance
		// never carry over.
		InterfaceNames = new ArrayList<String>();
		InterfaceBaseValues = new ArrayList<Long>();
		InterfaceTotalValues = new ArrayList<Long>();

		// Find all interface names in the /sys/class/net/ directory
		String[] interfaceNames = new File("/sys/class/net/").list();
		
		// list() returns null when the directory cannot be read. In that case only the five extra
		// entries exist, and the totals below land at indices 0 and 1.
		if (interfaceNames != null)
			// Add all interface names to the list
			for (String interfaceName : interfaceNames) {
				InterfaceNames.add(interfaceName);
				// Add a base and total value for this new "interface"
				InterfaceBaseValues.add(0L);
				InterfaceTotalValues.add(0L);
			}
		
		// Add a base and total value for 5 additional entries
		for (int i = 0; i < 5; i++) {
			InterfaceBaseValues.add(0L);
			InterfaceTotalValues.add(0L);
		}

		File RXPath = null;
		File TXPath = null;
		int prefixidx; // Array index for each interface
		
		for (prefixidx = 0; prefixidx < InterfaceNames.size(); prefixidx++) {

			RXPath = new File("/sys/class/net/"
					+ InterfaceNames.get(prefixidx) + "/statistics/rx_bytes");
			TXPath = new File("/sys/class/net/"
					+ InterfaceNames.get(prefixidx) + "/statistics/tx_bytes");
			
			// Create new objects to read from; they are closed even when a read fails
			try (FileReader rxRead = new FileReader(RXPath);
				FileReader txRead = new FileReader(TXPath)) {
				BufferedReader rxBuff = new BufferedReader(rxRead);
				BufferedReader txBuff = new BufferedReader(txRead);
				
				long RXBytes = Long.parseLong(rxBuff.readLine());
				long TXBytes = Long.parseLong(txBuff.readLine());
				// Stored in kilobytes: 3072 rx plus 1024 tx gives 4. If either file cannot be read
				// or parsed, the entry stays 0.
				long TotalRXTXBytes = (RXBytes + TXBytes) / 1024;
				
				InterfaceTotalValues.set(prefixidx, TotalRXTXBytes);
			} catch (Exception e) {
			}
		}
		
		// First extra entry: TrafficStats1.totalRxFor/totalTxFor totals for -5
		long TotalBytesOfAll = TrafficStats1.totalRxFor(-5) + TrafficStats1.totalTxFor(-5);
		// Convert to kilobytes
		TotalBytesOfAll = TotalBytesOfAll / 1024;
		// After the loop, prefixidx equals the number of interfaces, so this is the first entry
		// past the per-interface ones.
		InterfaceTotalValues.set(prefixidx, TotalBytesOfAll);
		// Second extra entry: TrafficStats1.mobileRxFor/mobileTxFor totals for -5
		long TotalBytesOfMobile = TrafficStats1.mobileRxFor(-5) + TrafficStats1.mobileTxFor(-5);
		// Convert to kilobytes
		TotalBytesOfMobile = TotalBytesOfMobile / 1024;
		InterfaceTotalValues.set(prefixidx + 1, TotalBytesOfMobile);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Initialize settings
		final SharedPreferences settings = getSharedPreferences("net", MODE_PRIVATE);
		handler.sendEmptyMessage(0);
		
		Button sendInfoButton = (Button) findViewById(R.id.button_sendinfo);
		sendInfoButton.setOnClickListener(new FeedbackClickListener(
				InterfaceDebug.this, settings));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Drops pending what-0 messages so no refresh is handled while the activity is paused.
		handler.removeMessages(0);
	}
	
	/**
	 * This method gets the sum of the transmitted and received bytes for the
	 * given interface.
	 * 
	 * @param interfaceName
	 * @return the sum
	 */
	public static long getTotalBytes(String interfaceName) {
		
		File TXPath = new File("/sys/class/net/" + interfaceName
				+ "/statistics/tx_bytes");
		File RXPath = new File("/sys/class/net/" + interfaceName
				+ "/statistics/rx_bytes");
		
		long txBytes = 0;
		long totalBytes = 0;
		
		try {
			if (TXPath.exists()) {
				try (BufferedReader txReader = new BufferedReader(new FileReader(
						TXPath))) {
					String line = txReader.readLine();
					if (line != null) {
						txBytes = Long.valueOf(line);
					}
				}
			}

			if (RXPath.exists()) {
				try (BufferedReader rxReader = new BufferedReader(new FileReader(
						RXPath))) {
					String line = rxReader.readLine();
					if (line != null) {
						totalBytes = Long.valueOf(line);
					}
				}
			}

		} catch (Exception ex) {
		}

		totalBytes += txBytes;
		return totalBytes;
	}
}
