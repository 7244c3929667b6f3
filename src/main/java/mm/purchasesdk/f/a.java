/*
 * Holds static timing and step state for a pay flow and reports it. k and l record the start and
 * end in whole seconds, z picks the step, and m sends the step name and the text from r to b.a. r
 * collects device values from d and joins them with "@@" in an order set by z. Call k and l and
 * set z before m, or the timestamps stay 0 and the step reads unknown.
 */
package mm.purchasesdk.f;

import android.os.Build;
import android.util.Log;

import com.chinaMobile.b;

import java.util.Calendar;

import mm.purchasesdk.l.d;

public class a  {
	 private static long startTime = 0;   
	 private static long endTime = 0;   
	 private static long e = 0;  
	 /**
	  * Step selector with values 1, 2 or 3. The default -1 makes both the step name and the log
	  * "unknown".
	  */
	 public static int z = -1;
	   
	 public static long c() {   
	     return endTime;   
	 }   
	   
	 public static long getStartTime() {   
	     return startTime;   
	 }   
	   
	 public static void k(){   
	     // Milliseconds are divided by 1000, so 12,345,678 ms is stored as 12345.
	     startTime = Calendar.getInstance().getTimeInMillis()/1000;   
	 }   
	   
	 public static void l(){   
	     endTime = Calendar.getInstance().getTimeInMillis()/1000;   
	 }   

	 public static void m(){
		 b.a(d.getContext(), getStepName(), r());
	 }
	 private static String getStepName(){
		 String stepName = "unknown";
		 switch(z){
			case 1:
				stepName="_pay_init";
				break;
			case 2:
				stepName="_pay_auth";
				break;
			case 3:
				stepName="_pay_pay";
				break;
		 }
		 return stepName;
	 }
	 
	 public static String r(){
		 String imei = d.F();
		 String imsi = d.H();
		 String osType = String.valueOf(d.a());
		 String osVersion = d.X();
		 String sdkVersion = String.valueOf(d.j());
		 String packageName = d.getPackageName();
		 String appVersion = d.P();
		 String screenScale = d.t();
		 String cpuModel =d.L();
		 String romVersion = d.M();
		 String phoneModel = Build.MODEL;
		 String osLanguage = Build.VERSION.RELEASE;
		 String resolution = d.a_4().widthPixels+"*"+d.a_4().heightPixels;
		 String operators =d.R();
		 String network =d.Q();
		 String simNumber="";
		 // simNumber is looked up only when network is non-empty, and otherwise stays empty in the
		 // log.
		 if(network.compareTo("")!=0){  
			 simNumber = d.S();
		 }
		 String androidId = d.Z();
		 String stimestamp = String.valueOf(getStartTime());
		 String etimestamp =String.valueOf(c());
		 String log="";
		 switch(z){
		 case 1:
			 // Step 1 has 15 fields. It leaves out imsi, osType, osVersion and sdkVersion, and
			 // adds phoneModel, osLanguage (which holds Build.VERSION.RELEASE) and resolution.
			 log = imei
				    +"@@"+packageName
				    +"@@"+appVersion
				    +"@@"+screenScale 
				    +"@@"+cpuModel
				    +"@@"+romVersion
				    +"@@"+phoneModel
				    +"@@"+osLanguage
				    +"@@"+resolution
				    +"@@"+network
				    +"@@"+operators
				    +"@@"+simNumber
				    +"@@"+androidId
				    +"@@"+stimestamp
				    +"@@"+etimestamp;
			 break;
		 // Steps 2 and 3 build the same 16-field string. With z=2 the step name sent is
		 // "_pay_auth".
		 case 2:
			 log = imei
			 +"@@"+imsi
			 +"@@"+osType
			 +"@@"+osVersion
			 +"@@"+sdkVersion
			 +"@@"+packageName
			 +"@@"+appVersion
			 +"@@"+screenScale 
			 +"@@"+cpuModel
			 +"@@"+romVersion
			 +"@@"+network
			 +"@@"+operators
			 +"@@"+simNumber
			 +"@@"+androidId
			 +"@@"+stimestamp
			 +"@@"+etimestamp;
			 break;
		 case 3:
			 log = imei
			 +"@@"+imsi
			 +"@@"+osType
			 +"@@"+osVersion
			 +"@@"+sdkVersion
			 +"@@"+packageName
			 +"@@"+appVersion
			 +"@@"+screenScale 
			 +"@@"+cpuModel
			 +"@@"+romVersion
			 +"@@"+network
			 +"@@"+operators
			 +"@@"+simNumber
			 +"@@"+androidId
			 +"@@"+stimestamp
			 +"@@"+etimestamp;
			 break;
		 default:
			 log="unknown";
			 break;
		 }
		 // The full joined string is also written to the debug log under the tag DAHelper.
		 Log.d("DAHelper", log);
		 return log;
	 }
	   
}
