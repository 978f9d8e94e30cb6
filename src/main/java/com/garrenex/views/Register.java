/*
 * Runs a two-page sign-up screen held in a ViewFlipper. On create it asks the server for security
 * questions to fill a spinner, and it watches connectivity so it can close the screen when no
 * network is available. Page 0 collects name, e-mail, password and swagname; after the local
 * checks in validateStep1, a VALIDATE_USER request decides through ValidateUserCallback whether to
 * flip to page 1. Page 1 collects country, gender, zip, birth date and security question and
 * answer; after validateStep2, a REGISTER request sends every field, and RegisterUserCallback
 * either shows errors or starts a LOGIN request whose callback shows a message and closes the
 * screen. The validators copy the text fields into the shared string fields that the later
 * requests send, so each request uses the values from the most recent validation.
 */
package com.garrenex.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.welteno.api.WeltenoConnection;
import com.welteno.client.util.WelteNoUtils;
import com.welteno.client.vo.SwagBuckAccount;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity implements View.OnClickListener {
	
	AlertDialog alert;
	AlertDialog.Builder builder;
	private Spinner spCountry,spGender,spSecurityQuestion;
	/**
	 * Holds the status of the latest REGISTER response, or 400 when that response has none; being
	 * static, it is shared by every instance of the screen.
	 */
	public static int status;
	String securityQn;
	private SwagBuckAccount sbAccount;
	/**
	 * Filled by the validators and setAccountData, then read by the requests and callbacks;
	 * outputErrorText is set back to null at the start of each validate-user response.
	 */
	private String dateOfBirth,country,gender,zipcode,swagCode,securityAns,firstName,lastName,email,password,swagName,outputErrorText="";
	private ViewFlipper vflipper;
	private String questionText="";
	public static boolean onRegister=false;
	private final int MIN_AGE=13;
	/**
	 * QuestionsCallback replaces this with an array sized to the server's question list; until
	 * then it holds five nulls.
	 */
	private String[] array_sec_qns = new String[5];
	/**
	 * Result of validatePassword when every check passes, kept apart from the 1001–1006 failure
	 * codes.
	 */
	private final int SUCESS=9999;
	private String securityQuestionId="";
	private Button calendar,back,submit,btnRegister;
	/**
	 * Maps each question text shown in the spinner to its numeric id from the server;
	 * QuestionsCallback fills it and onClick reads it when registering.
	 */
	private HashMap<String,Integer> questionValueMap=new HashMap<String,Integer>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		// Registers the connectivity receiver; onDestroy unregisters it, so the two calls must
		// stay paired.
		startListening();
		mContext = this;
		vflipper = (ViewFlipper) findViewById(R.id.register_main_viewflipper);
		// Child 0 is the first form page and child 1 the second; onClick, onBackPressed and
		// ValidateUserCallback move between them.
		vflipper.setDisplayedChild(0);
		sbAccount = new SwagBuckAccount();
		spCountry = (Spinner) findViewById(R.id.selectCountry);
		spGender = (Spinner) findViewById(R.id.selectGender);
		spSecurityQuestion=(Spinner)findViewById(R.id.securityQuestion);
		
		calendar = (Button) findViewById(R.id.buttonCalendar);
		calendar.setOnClickListener(this);
		etDob=(EditText)findViewById(R.id.DOB);
		etDob.setEnabled(true);
		etDob.setOnClickListener(this);
		back = (Button) findViewById(R.id.Back);
		back.setOnClickListener(this);
		btnRegister=(Button)findViewById(R.id.submit_Part2);
		btnRegister.setOnClickListener(this);
		WeltenoConnection.setPersistentCookies(mContext);
		//Getting Security Questions
		WeltenoConnection sbConn = new WeltenoConnection(WeltenoConnection.Methods.SECURITY_QUESTIONS, new QuestionsCallback());
		// The security question spinner gets its entries only when QuestionsCallback handles this
		// response.
		sbConn.execute();
		submit=(Button)findViewById(R.id.submit_Part1);
		submit.setOnClickListener(this);
		
	}
	public static EditText etDob;
	private Context mContext;

	public void onClick(View v) {
		// Page 0 submit: the server check starts only after every local check passes, and the page
		// flips later in ValidateUserCallback, not here.
		if (v==submit){
			onRegister=true;
			if(validateStep1()){
				//Validate swagname and e-mail address with server
				WeltenoConnection sbConn = new WeltenoConnection(WeltenoConnection.Methods.VALIDATE_USER,new ValidateUserCallback(),mContext);
				sbConn.execute(new BasicNameValuePair("emailaddress",email),new BasicNameValuePair("swagname",swagName));
			}
		}
		if (v== calendar || v==etDob){
			CalendarDialog calendar_DOB=new CalendarDialog(this);
			calendar_DOB.show();
		}

		// The on-screen back button acts only on page 1; on page 0 it does nothing, unlike the
		// system back key in onBackPressed.
		if (v == back && vflipper.getDisplayedChild()==1) {
			vflipper.setDisplayedChild(0);

		}

		if(v==btnRegister){
			onRegister=true;
			// setAccountData must run before the id lookup below, since it is what sets securityQn
			// from the spinner.
			if(validateStep2()){
				setAccountData();
				// securityQn is the question picked in the spinner. When it has an id, that id is
				// sent as secquestion; otherwise securityQuestionId stays "".
				if(securityQuestionId!=null && questionValueMap.get(securityQn)!=null){
					securityQuestionId=questionValueMap.get(securityQn).toString();
				}
				WeltenoConnection sbConn=new WeltenoConnection(WeltenoConnection.Methods.REGISTER, new RegisterUserCallback(),mContext);
				sbConn.showDialog(true);
				// Every collected field goes into one request; cmp, cxid and Persist are fixed
				// values. The progress dialog is turned on for this call only.
				sbConn.execute(
						new BasicNameValuePair("firstname",firstName),
						new BasicNameValuePair("lastname",lastName),
						new BasicNameValuePair("emailaddress",email),
						new BasicNameValuePair("password",password),
						new BasicNameValuePair("swagname",swagName),
						new BasicNameValuePair("country",country),
						new BasicNameValuePair("gender",gender),
						new BasicNameValuePair("zip",zipcode),
						new BasicNameValuePair("dob",dateOfBirth),
						new BasicNameValuePair("swagcode",swagCode),
						new BasicNameValuePair("secquestion",securityQuestionId),
						new BasicNameValuePair("secanswer",securityAns),
						new BasicNameValuePair("cmp","76"),
						new BasicNameValuePair("cxid","0-0"),
						new BasicNameValuePair("Persist","on")
						);


			}
		}
	}
	private void setAccountData(){
		//Get Country val
		String[] countryList = getResources().getStringArray(R.array.Contry_List);
		// The spinner position indexes the resource array, so the spinner must list countries in
		// the same order as Contry_List.
		country = countryList[spCountry.getSelectedItemPosition()];

		//Get Gender val
		String[] genderArray = getResources().getStringArray(R.array.genderArray);
		gender=genderArray[spGender.getSelectedItemPosition()];

		//Get Securith Question val
		securityQn=(String)spSecurityQuestion.getSelectedItem();

		//get swagcode
		EditText etSwagCode=(EditText)findViewById(R.id.swagCode);
		swagCode=etSwagCode.getText().toString();
	}


	/**
	 * Method to validate input fields for the first part of step 1
	 */
	public boolean validateStep1(){
		// Checks run in a fixed order and stop at the first failure, so only one alert appears and
		// focus moves to that field. Each check also stores its trimmed value in the shared field
		// that the server request sends.
		boolean isValid=true;
		if(!validateFirstName()){ //First Name
			WelteNoUtils.showAlertbox(mContext, 
					getString(R.string.app_name), getString(R.string.invalidFirstName));
			findViewById(R.id.firstName).requestFocus();
			isValid=false;
		}else if(!validateLastName()){//Last Name
			WelteNoUtils.showAlertbox(mContext, 
					getString(R.string.app_name), getString(R.string.invalidLastName));
			findViewById(R.id.lastName).requestFocus();
			isValid=false;
		}else if(!validateEmail()){//Email
			WelteNoUtils.showAlertbox(mContext, 
					getString(R.string.app_name), getString(R.string.invalidEmail));
			findViewById(R.id.email).requestFocus();
			isValid=false;
		}else if(!WelteNoUtils.isEmailExist(email)){ //Checking for email availability
			WelteNoUtils.showAlertbox(mContext, 
					getString(R.string.app_name), getString(R.string.email_not_available));
			findViewById(R.id.email).requestFocus();
			isValid=false;
		}else if(validatePassword() != SUCESS){ //Password

			// Each failure code maps to its own message. Every path through here leaves focus on
			// the password field, even when only the confirmation is wrong.
			switch(validatePassword()){
			case PASSWORD_EMPTY:
				WelteNoUtils.showAlertbox(mContext, 
						getString(R.string.app_name), getString(R.string.invalidPassword));
				break;
			case PASSWORD_TOO_SHORT:
				WelteNoUtils.showAlertbox(mContext, 
						getString(R.string.app_name), getString(R.string.shortPassword));
				break;
			case PASSWORD_TOO_LARGE:
				WelteNoUtils.showAlertbox(mContext, 
						getString(R.string.app_name), getString(R.string.largePassword));
				break;
			case PASSWORD_NAME_MATCH:
				WelteNoUtils.showAlertbox(mContext, 
						getString(R.string.app_name), getString(R.string.passwordNameMatch));
				break;
			case RE_PASSWORD_EMPTY:
				WelteNoUtils.showAlertbox(mContext, 
						getString(R.string.app_name), getString(R.string.repassword));
				break;
			case PASSWORD_MISMATCH:
				WelteNoUtils.showAlertbox(mContext, 
						getString(R.string.app_name), getString(R.string.passwordMismatch));
				break;
			}
			findViewById(R.id.password).requestFocus();
			isValid=false;
		}else if(!validateSwagName()){ //Swagname
			WelteNoUtils.showAlertbox(mContext, 
					getString(R.string.app_name), getString(R.string.invalidSwagName));
			findViewById(R.id.swagName).requestFocus();
			isValid=false;
		}else if(!WelteNoUtils.isAlphaNumeric(swagName)){//Check if swagname is alpha numeric
			WelteNoUtils.showAlertbox(mContext, 
					getString(R.string.app_name), getString(R.string.swagAlphaNumericError));
			findViewById(R.id.swagName).requestFocus();
			isValid=false;
		}

		return isValid;
	}

	private boolean validateFirstName(){
		boolean isValid=false;
		// Trimmed before the checks, so a field holding only spaces counts as empty, and the
		// trimmed name is what the server receives.
		firstName=((EditText)findViewById(R.id.firstName)).getText().toString();
		firstName =firstName.trim(); //Remove trailng space
		if(firstName==null){
			isValid=false;
		}else if(firstName.length() < 1){
			isValid=false;
		}else if(WelteNoUtils.isName(firstName, 1)){
			isValid=true;
		}else{
			isValid=false;
		}
		return isValid;
	}

	private boolean validateLastName(){
		boolean isValid =false;
		lastName=((EditText)findViewById(R.id.lastName)).getText().toString();
		lastName = lastName.trim(); //Remove trailng space
		if(lastName==null){
			isValid=false;
		}else if(lastName.length() < 1){
			isValid=false;
		}else if(WelteNoUtils.isName(lastName, 1)){
			isValid=true;
		}else{
			isValid=false;
		}
		return isValid;
	}

	private final int PASSWORD_EMPTY=1001;
	private final int PASSWORD_TOO_SHORT=1002;
	private final int PASSWORD_TOO_LARGE=1003;
	private final int PASSWORD_NAME_MATCH=1004;
	private final int RE_PASSWORD_EMPTY=1005;
	private final int PASSWORD_MISMATCH=1006;

	private final int PASSWORD_MIN_LENGTH=6;
	private final int PASSWORD_MAX_LENGTH=12;

	private int validatePassword(){
		int isValid;
		password = ((EditText)findViewById(R.id.password)).getText().toString().trim();
		String confirmPassword = ((EditText)findViewById(R.id.confirmPassword)).getText().toString().trim();
		// Checks stop at the first rule broken: empty, under 6 characters, over 12, equal to a
		// name ignoring case, then the confirmation. For example, "abc" gives PASSWORD_TOO_SHORT.
		// "Secret1" confirmed as "secret1" gives PASSWORD_MISMATCH, because only the name
		// comparison ignores case.
		if(password==null || password.length() < 1){
			isValid = PASSWORD_EMPTY;
		}else if(password.length() < PASSWORD_MIN_LENGTH){
			isValid = PASSWORD_TOO_SHORT;
		}else if(password.length() > PASSWORD_MAX_LENGTH){
			isValid = PASSWORD_TOO_LARGE;
		}else if(password.equalsIgnoreCase(firstName) || password.equalsIgnoreCase(lastName) || password.equalsIgnoreCase(swagName)){
			isValid = PASSWORD_NAME_MATCH;
		}else{		
			if(confirmPassword == null){
				isValid = RE_PASSWORD_EMPTY;
			}else{
				if(!password.equals(confirmPassword)){
					isValid = PASSWORD_MISMATCH;
				}else{
					isValid = SUCESS;
				}
			}

		}
		return isValid;
	}

	private boolean validateSwagName(){
		boolean isValid = false;
		swagName = ((EditText)findViewById(R.id.swagName)).getText().toString();
		swagName = swagName.trim(); //Remove trailng space
		if(swagName==null){
			isValid = false;
		}else if(swagName.length() < 1){
			isValid = false;
		}else{
			isValid = true;
		}
		return isValid;
	}

	private boolean validateEmail(){
		boolean isValid = false;
		email = ((EditText)findViewById(R.id.email)).getText().toString();
		email = email.trim(); //Remove trailng space
		if(email == null){ 
			isValid = false;
		}else if(email.length()<6){
			isValid = false;
		}else if(WelteNoUtils.emailValidation(email)){
			isValid=true;
		}else{
			isValid = false;
		}
		return isValid;
	}
	private boolean validateStep2(){
		// Same first-failure order as validateStep1: zip, then birth date, then security answer.
		boolean isValid=true;
		if(!validateZipcode()){ //Validate  zipcode
			WelteNoUtils.showAlertbox(mContext, 
					getString(R.string.app_name), getString(R.string.invalidZipcode));
			findViewById(R.id.zipcode).requestFocus();
			isValid=false;
		}else if(!validateDOB()){//DOB
			WelteNoUtils.showAlertbox(mContext, 
					getString(R.string.app_name), getString(R.string.DOB));
			isValid=false;
		}else if(!validateSecurityAnswer()){
			WelteNoUtils.showAlertbox(mContext, 
					getString(R.string.app_name), getString(R.string.securityAnswer));
			findViewById(R.id.securityAnswer).requestFocus();
			isValid=false;
		}
		return isValid;
	}

	private boolean validateDOB(){
		boolean isValid=true;
		dateOfBirth=etDob.getText().toString();
		if(dateOfBirth==null){
			isValid=false;
		}else{
			// Expects text of the form m/d/yyyy split on "/". A one-digit month and day give 8
			// characters, and two-digit ones give 10.
			if(dateOfBirth.length()<8 || dateOfBirth.length()>10){
				isValid=false;
			}else{
				String[] date=dateOfBirth.split("/");
				if(date.length<3){
					isValid=false;
				}else{
					//Validate age is greater than 13
					//Getting current date
					Calendar calendar=Calendar.getInstance();
					int currentYear=calendar.get(Calendar.YEAR);
					int year;
					try{
						// A year that is not a number returns false at once instead of setting
						// isValid.
						year=Integer.parseInt(date[2]);
					}catch(NumberFormatException e){
						return false;
					}
					// Age is checked by year alone: a year 13 less than the current year passes
					// whatever the month and day, and 12 less fails. The part-length checks after
					// it apply only when the age check passes.
					if(currentYear-year<MIN_AGE){
						isValid=false;
					}else if(date[0].length()>2 || date[1].length()>2 || date[2].length()!=4 || date[0].length()<1 || date[1].length()<1){
						isValid=false;
					}
				}
			}
		}
		return isValid;
	}
	private boolean validateSecurityAnswer(){
		boolean isValid=true;
		// Not trimmed, unlike the other fields, so an answer of a single space is accepted and
		// sent.
		securityAns=((EditText)findViewById(R.id.securityAnswer)).getText().toString();
		if(securityAns==null){
			isValid=false;
		}else if(securityAns.length()<1){
			isValid=false;
		}
		return isValid;
	}
	
	private boolean validateZipcode(){
		boolean isValid=true;
		EditText etZipcode=(EditText)findViewById(R.id.zipcode);
		zipcode=etZipcode.getText().toString();
		if(zipcode==null){
			isValid=false;
		}else{
			/* Populate the list for Country from resource */
			String[] countryList = getResources().getStringArray(R.array.Contry_List);
			country = countryList[spCountry.getSelectedItemPosition()];

			// Only these four countries get a postal-code pattern check. For any other country
			// isValid stays true, so any text, even empty, passes. This method also stores country
			// as a side effect.
			if(country != null && country.equalsIgnoreCase("USA")){
				isValid = WelteNoUtils.isUSZip(zipcode);

			}else if(country != null && country.equalsIgnoreCase("Australia")){
				isValid = WelteNoUtils.isAUSZip(zipcode);

			}else if(country != null && country.equalsIgnoreCase("United Kingdom")){	
				isValid = WelteNoUtils.isUKZip(zipcode);

			}else if(country != null && country.equalsIgnoreCase("Canada")){
				isValid = WelteNoUtils.isCanadaZip(zipcode);

			}
		}
		return isValid; 
	}


	/**
	 * Method to store the first part data to SB account object
	 */
	private void setAccountFirstData(){
		// Runs only after the server has accepted the swagname and e-mail, so the account holds
		// the page 0 values from the last successful validation.
		sbAccount.setFirstName(firstName);
		sbAccount.setLastName(lastName);
		sbAccount.setEmail(email);
		sbAccount.setPassword(password);
		sbAccount.setSwagName(swagName);

		//Store login info to Persistence object
		SharedPreferences reg_Data = getSharedPreferences(
				"Registration", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = reg_Data.edit();
		prefsEditor.putString("Email", email);
		prefsEditor.putString("SwagName",swagName);
		// commit writes synchronously and returns only after the values are saved.
		prefsEditor.commit();

	}
	public void onBackPressed() {

		// The system back key returns from page 1 to page 0, and closes the screen only from page
		// 0.
		if (vflipper.getDisplayedChild()==1) {
			vflipper.setDisplayedChild(0);
		} else if(vflipper.getDisplayedChild()==0){
			finish();
		}

	}

	@SuppressWarnings("deprecation")
	public void startListening() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkStateReceiver, filter);
	}
	BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// The screen is closed only when neither Wi-Fi nor mobile data is available. A type the
			// device lacks returns null and counts as unavailable.
			if ((wifi == null || !wifi.isAvailable()) && (mobile == null || !mobile.isAvailable())) {
				WelteNoUtils.showAlertAndFinish(Register.this, mContext.getString(R.string.app_name), "No network connection, unable to load");
			}
		}
	};

	@SuppressWarnings("deprecation")
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in startListening; without it the receiver would stay
		// registered after the screen is destroyed.
		unregisterReceiver(networkStateReceiver);
	}


	/**
	 * Class to handle the call back response of the login service
	 * 
	 */
	private class LoginCallback implements WeltenoConnection.ResponseListener<JSONObject>{

		/**
		 * Parse the response received by this callback
		 */
		@Override
		public void onResponse(JSONObject json) {
			// The response body is not read: any response to the login request shows this message
			// and closes the screen.
			String message = "Your account has been credited with"
					+ " 30 Swag Bucks and a verification email has been sent "
					+ "to the address provided. You must verify before redeeming free stuff.";
			WelteNoUtils.showAlertAndFinish(Register.this, getString(R.string.app_name), message);
		}
	}
	private class QuestionsCallback implements WeltenoConnection.ResponseListener<JSONObject>{


		@Override
		public void onResponse(JSONObject json) {
			try{
				if(json!=null){
					// Each entry is an array of [id, text]; for [[3,"X"]] the map gets "X"→3 and
					// the spinner shows "X". If two entries share the same text, the map keeps the
					// id of the later one.
					JSONArray array_qns = json.getJSONArray("questions");
					int size=array_qns.length();
					array_sec_qns=new String[size];
					int value;
					if(size>0){
						for(int i=0;i<size;i++){
							questionText=array_qns.getJSONArray(i).get(1).toString();
							value=Integer.parseInt(array_qns.getJSONArray(i).get(0).toString());
							questionValueMap.put(questionText, value);
							array_sec_qns[i]=questionText;
						}
					}
					// The adapter is set even when the list is empty, which leaves the spinner
					// with no selection.
					ArrayAdapter<String> aptrSecQuestion=new ArrayAdapter<String>(mContext,R.layout.spinner_textview, R.id.textview,array_sec_qns);
					aptrSecQuestion.notifyDataSetChanged();
					spSecurityQuestion.setAdapter(aptrSecQuestion);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	/**
	 * Class to handle the call back response of the Register Service
	 */
	private class RegisterUserCallback implements WeltenoConnection.ResponseListener<JSONObject>{

		final String SERVER_ERROR="Unexpected server error";
		final String VALIDATION_ERROR="Validation errors";
		final String ALREADY_LOGGED__IN="Already Logged in";
		final String REGISTRATION_SUCCESS="Already Logged in";
		/**
		 * Starts as SERVER_ERROR and is overwritten by each branch; after a JSONException it keeps
		 * whatever value it held before the exception.
		 */
		String displayMessage = SERVER_ERROR;

		public void onResponse(JSONObject json) {
			try {
				if(json != null){
					// A missing status counts as 400, so the response falls into the message
					// branch.
					status = json.isNull("status")?HttpURLConnection.HTTP_BAD_REQUEST:json.getInt("status");
					if(status == HttpURLConnection.HTTP_OK){
						displayMessage = ALREADY_LOGGED__IN;
					}else{
						String message = json.isNull("message")?SERVER_ERROR:json.getString("message");
						if(message.equalsIgnoreCase(VALIDATION_ERROR)){
							String errorResponsecodes = json.isNull("errors")?null:json.getString("errors");
							if(errorResponsecodes!=null){
								// The server joins error codes with "~". Each code is turned into
								// text by getErrorText and shown on its own line, so "3~7" gives two
								// lines.
								String[] errorCodes = errorResponsecodes.split("~");
								StringBuilder errorMessageBuilder = new StringBuilder();
								for (int i = 0 ; i < errorCodes.length; i++) {
									errorMessageBuilder.append(sbutils.getErrorText(Integer.parseInt(errorCodes[i]))).append("\n");
								}
								displayMessage = errorMessageBuilder.toString();
							}
						}else if(message.equalsIgnoreCase(ALREADY_LOGGED__IN)){
							displayMessage = ALREADY_LOGGED__IN;
						}else{
							displayMessage = SERVER_ERROR; 
						}
					}
				}else{
					displayMessage = "The server cannot be reached. Please try again later";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// REGISTRATION_SUCCESS holds the same text as ALREADY_LOGGED__IN, so a login request
			// follows when the status is 200 or when the server message is "Already Logged in" in
			// any case. Every other outcome shows the error alert.
			if(displayMessage.equalsIgnoreCase(REGISTRATION_SUCCESS)){
				WeltenoConnection sbConn = new WeltenoConnection(
						WeltenoConnection.Methods.LOGIN,
						System.currentTimeMillis(),
						new LoginCallback(), mContext);
				sbConn.execute(
						new BasicNameValuePair("emailAddress",email), //This is the param name for email
						new BasicNameValuePair("pswd",password),
						new BasicNameValuePair("persist","on")
				);
				
				
			}else{
				displayMessage="Sorry! Registration Failed. Error :\n" + displayMessage;
				WelteNoUtils.showAlertbox(mContext,
						mContext.getString(R.string.app_name),
						displayMessage);
			}
		}

	}

	/**
	 * Class to handle the call back response of the Validate User Service
	 * 
	 */
	private class ValidateUserCallback implements WeltenoConnection.ResponseListener<JSONObject>{

		final String SWAGNAME_ISVALID="swagname_isvalid";
		final String SWAGNAME_EXISTS="swagname_exists";
		final String EMAIL_EXISTS="emailaddress_exists";

		public void onResponse(JSONObject response) {
			// Reset first so the text from an earlier failure cannot block the page flip.
			outputErrorText = null;	
			if(response!=null){
				try {
					// All three keys must be present: a missing one throws JSONException, which is
					// printed with no alert, and the page does not change.
					boolean isSwagNameValid = response.getBoolean(SWAGNAME_ISVALID);
					boolean isSwagNameExist = response.getBoolean(SWAGNAME_EXISTS);
					boolean isEmailExist = response.getBoolean(EMAIL_EXISTS);
					// Only the first problem found is shown, checked in the order: swagname
					// validity, swagname taken, e-mail taken.
					if(isSwagNameValid==false){
						outputErrorText = "Invalid swagname";
					}else if(isSwagNameExist==true){
						outputErrorText="Swagname is already taken";
					}else if(isEmailExist){
						outputErrorText="E-mail is already taken";
					}
					if(outputErrorText==null){
						vflipper.setDisplayedChild(1);//Go to the next screen
						setAccountFirstData();//Setting the first part data to account object
					}else{	
						WelteNoUtils.showAlertbox(mContext, getString(R.string.app_name), outputErrorText);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				WelteNoUtils.showAlertbox(mContext, getString(R.string.app_name), "Unexpected Error");

			}
		}
	}
	/**
	 * Instance used for getErrorText in RegisterUserCallback to turn each server error code into
	 * text.
	 */
	private WelteNoUtils sbutils = new WelteNoUtils();
}
