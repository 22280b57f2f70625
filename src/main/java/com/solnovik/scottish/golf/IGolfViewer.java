/*
 * Shows a golf course GPS map one hole at a time, with par, distances to the front and back of the
 * green, pin positions and a sponsor image for the current hole. Course shapes and course details
 * are read from files in app storage. The device location comes from GPS, and pin positions can be
 * refreshed over the network. The current hole lives in the CourseGPSDetailsModel singleton;
 * gotoHole changes it and then refreshes labels, the pin query, distances and the map. Location
 * callbacks write currLat/currLon, which updateYardageDistances reads. AsyncTask results return on
 * the UI thread via onPostExecute, and JSON replies are routed through jsonRequestDone.
 */
package com.solnovik.scottish.golf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elritor.iGolf.Globals;
import com.elritor.iGolf.dal.CourseGPSDetailsModel;
import com.elritor.iGolf.dal.CourseGPSVectorDetailsModel;
import com.elritor.iGolf.viewer.Callouts;
import com.elritor.iGolf.viewer.GPSMapView;
import com.elritor.iGolf.viewer.Overlay;
import com.elritor.iGolf.viewer.Textures;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-hole data sits in lists indexed by the zero-based hole number that CourseGPSDetailsModel
 * reports, so every lookup checks the list size first.
 */
public class IGolfViewer extends Activity {
	private GPSMapView gpsMapView;
	
	private Button prevHoleBtn = null;
	private Button nextHoleBtn = null;
	private TextView holeLabel = null;
	private TextView parLabel = null;
	private TextView frntDistLabel = null;
	private TextView backDistLabel = null;
	private Button overlayBtn = null;
	private Button yardageBtn = null;
	private Button segmentBtn = null;
	private Button autoscaleBtn = null;
	
	private ImageView holeSponsImg = null;
	private TextView pinPosLabel = null;
	private TextView frntPinLabel = null;
	private TextView sidePinLabel = null;
	private TextView pinUnitsLabel = null;
	
	/**
	 * Goes into the pin query URL; stays empty until loadCourseInfo reads it.
	 */
	private String courseID = "";
	
	/**
	 * Both flags are always sent together to Callouts.configureCallouts, so each toggle flips one
	 * and resends both.
	 */
	private boolean mAutoScale = false;
	private boolean mSingleSegment = false;
	
	/**
	 * One-based hole read from course_info.json and used only for the first gotoHole; after that
	 * the model holds the zero-based current hole.
	 */
	private int currentHole = 1;
	/**
	 * loadCourseInfo adds one entry per hole, up to getNumHoles, to each par list.
	 */
	private List<Integer> menHolePars = new ArrayList<Integer>();
	private List<Integer> wmnHolePars = new ArrayList<Integer>();

	private LocationManager locMgr = null;
	private LocationListener locLsn = null;
	private String imageHostURL = "";
	/**
	 * File names that are appended to imageHostURL to form the download address.
	 */
	private List<String> holeSponsorImages = new ArrayList<String>();
	
	/**
	 * Each entry is a "lat,lon" string, and the front and back lists are filled in the same loop,
	 * so they grow together.
	 */
	private List<String> frntDistCoords = new ArrayList<String>();
	private List<String> backDistCoords = new ArrayList<String>();
	
	/**
	 * Last GPS fix in degrees; until the first fix it is 0,0, and distances are measured from
	 * there.
	 */
	private double currLat = 0.0;
	private double currLon = 0.0;
	
	private List<String> pinPositions = new ArrayList<String>();
	/**
	 * A single letter Y, M or P that updateHoleLabel turns into a label; any other value shows no
	 * units.
	 */
	private String pinPosUnits = "";
	
	private String courseInfoURL = "";
	
	/**
	 * Starts empty so the first changeYardageUnits call from onCreate falls to the default branch
	 * and selects yards.
	 */
	private String yardageUnits = "";

	/**
	 * Registers the drawable IDs with Textures when the class loads, before any GPSMapView of this
	 * activity is drawn.
	 */
	static 
	{
		Textures.setTexBackground(R.drawable.gpsmap_background);
		Textures.setTexBridge(R.drawable.gpsmap_bridge);
		Textures.setTexBunker(R.drawable.gpsmap_bunker);
		Textures.setTexCallout(R.drawable.gpsmap_callout);
		Textures.setTexClubHouse(R.drawable.gpsmap_clubhouse);
		Textures.setTexCreek(R.drawable.gpsmap_creek);
		Textures.setTexCursor(R.drawable.gpsmap_cursor);
		Textures.setTexCurrentLocation(R.drawable.gpsmap_viewercurrentloc);
		Textures.setTexFairway(R.drawable.gpsmap_fairway);
		Textures.setTexFlag(R.drawable.gpsmap_flag);
		Textures.setTexGreen(R.drawable.gpsmap_green);
		Textures.setTexWater(R.drawable.gpsmap_water);
		Textures.setTexLake(R.drawable.gpsmap_lake);
		Textures.setTexLava(R.drawable.gpsmap_lava);
		Textures.setTexOcean(R.drawable.gpsmap_ocean);
		Textures.setTexCentralPath(R.drawable.gpsmap_path);
		Textures.setTexPerimeter(R.drawable.gpsmap_perimeter);
		Textures.setTexPond(R.drawable.gpsmap_pond);
		Textures.setTexSand(R.drawable.gpsmap_sand);
		Textures.setTexTeebox(R.drawable.gpsmap_teebox);
		Textures.setTexTree(R.drawable.gpsmap_tree);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//
		//	Window initialisation
		//
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The viewer library reads the screen size and its fonts through this context.
        Globals.instance().setContext(this);
        setContentView(R.layout.igolf_viewer);
        
        //
        //	Map view initialisation
        //
        gpsMapView = findViewById(R.id.GPSMapView);
        
        //
        //	GPS details initialisation
        //
        prevHoleBtn = findViewById(R.id.prevHole);
        nextHoleBtn = findViewById(R.id.nextHole);
        holeLabel = findViewById(R.id.holeLabel);
        parLabel = findViewById(R.id.parLabel);
        frntDistLabel = findViewById(R.id.frntDistLabel);
        backDistLabel = findViewById(R.id.backDistLabel);
        overlayBtn = findViewById(R.id.overlayBtn);
        yardageBtn = findViewById(R.id.yardageBtn);
        segmentBtn = findViewById(R.id.segmentBtn);
        autoscaleBtn = findViewById(R.id.autoscaleBtn);
        holeSponsImg = findViewById(R.id.holeSponsor);
        pinPosLabel = findViewById(R.id.pinPosLabel);
        frntPinLabel = findViewById(R.id.frntPinLabel);
        sidePinLabel = findViewById(R.id.sidePinLabel);
        pinUnitsLabel = findViewById(R.id.pinUnitsLabel);
        
        // Setup event handlers
        prevHoleBtn.setOnClickListener(v -> gotoHole("P"));
        nextHoleBtn.setOnClickListener(v -> gotoHole("N"));
        
        overlayBtn.setOnClickListener(v -> toggleOverlay());
        yardageBtn.setOnClickListener(v -> changeYardageUnits());
        segmentBtn.setOnClickListener(v -> toggleSegment());
        autoscaleBtn.setOnClickListener(v -> toggleAutoScale());

        // Distance and pin labels start hidden; updateYardageDistances and updateHoleLabel show
        // them once matching data exists.
        frntDistLabel.setVisibility(View.GONE);
        backDistLabel.setVisibility(View.GONE);
        pinPosLabel.setVisibility(View.GONE);
        frntPinLabel.setVisibility(View.GONE);
        sidePinLabel.setVisibility(View.GONE);
        pinUnitsLabel.setVisibility(View.GONE);
        
        yardageBtn.setVisibility(View.GONE);
        
        // Pars, sponsor images, green coordinates and pin positions are filled by loadCourseInfo.
        // updateParLabel and updateYardageDistances blank or hide their labels for a hole that
        // those lists don't reach, as when course_info.json is missing or broken.
        loadShapesData();
        loadCourseInfo();
        
        updateHoleLabel();
        updateParLabel();
        
        startLocationUpdates();
        
        // gotoHole only acts when the target differs from the model's current hole.
        gotoHole(String.valueOf(currentHole - 1));			// - 1 because the model's hole index is zero-based
        
        // The first call turns yardageUnits from empty to "Y" and sets the button text.
        changeYardageUnits();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener so GPS callbacks stop updating views after the activity is gone.
		stopLocationUpdates();
	}
	
	/**
	 * Receives DownloadJsonTask results on the UI thread; request names other than "holePinPos"
	 * are ignored.
	 */
	public void jsonRequestDone(String reqName, JSONObject reqDetails) {	
		//
		//	Call the function to update the requested information
		//
		switch (reqName) {
		case "holePinPos":
			updateHolePinPosition_exec(reqDetails);
			break;
		}
	}
	
	/**
	 * Joins the lines of a private app file without line breaks, which JSON parsing tolerates. A
	 * missing or unreadable file yields "" because the exception is caught here.
	 */
	public String getFileData(String name) {
	   String ret = "";

	   try (FileInputStream inputStream = openFileInput(name)) {

	       if ( inputStream != null ) {
	           InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	           BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	           String receiveString = "";
	           StringBuilder stringBuilder = new StringBuilder();

	           while ( (receiveString = bufferedReader.readLine()) != null ) {
	               stringBuilder.append(receiveString);
	           }

	           ret = stringBuilder.toString();
	       }
	   }
	   catch (Exception e) {
	       e.printStackTrace();
	   }

	   return ret;
	}
	
	/**
	 * An empty or invalid file makes the JSONObject constructor throw before parsing, so the map
	 * view is not initialised here.
	 */
	public void loadShapesData() {
		try {
			 String shapesData = getFileData("shapes_json.txt");
			 JSONObject shapeJSON = new JSONObject(shapesData);
			 
			 // Parse the data
			 CourseGPSVectorDetailsModel.instance().parse(shapeJSON);
			 gpsMapView.initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All keys are read before any list is filled, so a missing key leaves every list empty and
	 * skips the pin query.
	 */
	public void loadCourseInfo() {
		try {
			int numHoles = CourseGPSDetailsModel.instance().getNumHoles();
			
			// Other information
			 String infoData = getFileData("course_info.json");
			 JSONObject infoJSON = new JSONObject(infoData);
			 // Only the first scorecard in each list supplies pars.
			 JSONArray menParArray = infoJSON.getJSONArray("menScorecardList").getJSONObject(0).getJSONArray("parHole");
			 JSONArray wmnParArray = infoJSON.getJSONArray("wmnScorecardList").getJSONObject(0).getJSONArray("parHole");
			 JSONArray holeSponsorJsonArray = infoJSON.getJSONArray("holeSponsImgs");
			 JSONArray distanceJsonArray = infoJSON.getJSONArray("GPSList");
			 JSONArray pinPositionJsonArray = infoJSON.getJSONArray("pinPositions");
			 
			 courseID = infoJSON.getString("id_course");
			 currentHole = infoJSON.getInt("currentHole");
			 imageHostURL = infoJSON.getString("imageHostURL");
			 pinPosUnits = infoJSON.getString("pinPosUnits");
			 courseInfoURL = infoJSON.getString("courseInfoURL");
			 
			 // The par arrays must cover numHoles. With 18 holes and 9 pars, getInt(9) throws
			 // after nine pars are added, leaving the sponsor, distance and pin lists empty.
			 for(int i = 0; i < numHoles; i++) {
				 menHolePars.add(menParArray.getInt(i));
				 wmnHolePars.add(wmnParArray.getInt(i));
			 }
			 
			 for(int i = 0; i < holeSponsorJsonArray.length(); i++) {
				 holeSponsorImages.add(holeSponsorJsonArray.getString(i));
			 }
			 
			 for(int i = 0; i < distanceJsonArray.length(); i++) {
				 JSONObject currObj = distanceJsonArray.getJSONObject(i);
				 
				 String frontLatVal = currObj.getString("frontLat");
				 String frontLonVal = currObj.getString("frontLon");
				 String backLatVal = currObj.getString("backLat");
				 String backLonVal = currObj.getString("backLon");
				 
				 // Coordinates are stored as text and parsed again by updateYardageDistances.
				 frntDistCoords.add(frontLatVal + "," + frontLonVal);
				 backDistCoords.add(backLatVal + "," + backLonVal);
			 }

			 for(int i = 0; i < pinPositionJsonArray.length(); i++) {
				 JSONObject currentPinPos = pinPositionJsonArray.getJSONObject(i);
				 
				 pinPositions.add(currentPinPos.getString("front") + "," + currentPinPos.getString("side"));
			 }
			 
			 // Starts a network query whose reply may replace the pin positions loaded here.
			 updateHolePinPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the one-based hole number, starts a sponsor download and fills the pin labels for the
	 * model's current hole.
	 */
	public void updateHoleLabel() {
		int hole = CourseGPSDetailsModel.instance().getCurrentHole();
		
		holeLabel.setText(String.format(getString(R.string.lbl_hole), String.valueOf(hole + 1)));
		
		// Get the current sponsor for this hole and load if available
		if(!imageHostURL.isEmpty() && holeSponsorImages.size() > hole) {
			String hostPath = imageHostURL + holeSponsorImages.get(hole);
			
			new DownloadImageTask(holeSponsImg).execute(hostPath);
		}
		
		if(pinPositions.size() > hole) {
			String pinString = pinPositions.get(hole);
			// The entry holds front then side. For "12,C", front shows "12" and the side shows the
			// centre label.
			String[] pinArray = pinString.split(",");
			String front = pinArray[0];
			String side = pinArray[1];
			String units = "";
			
			switch(pinPosUnits) {
			case "Y": units = getString(R.string.lbl_yards); break;
			case "M": units = getString(R.string.lbl_metres); break;
			case "P": units = getString(R.string.lbl_paces); break;
			}
			
			if(side.equals("C")) {
				side = getString(R.string.lbl_centre);
			}
			
			frntPinLabel.setText(front);
			sidePinLabel.setText(side);
			pinUnitsLabel.setText(units);
			
			pinPosLabel.setVisibility(View.VISIBLE);
			frntPinLabel.setVisibility(View.VISIBLE);
			sidePinLabel.setVisibility(View.VISIBLE);
			pinUnitsLabel.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateParLabel() {
		int hole = CourseGPSDetailsModel.instance().getCurrentHole();
		// Blanks the label when the par lists don't reach this hole, such as after a failed course
		// info load.
		if(hole >= menHolePars.size() || hole >= wmnHolePars.size()) {
			parLabel.setText("");
			return;
		}
		int menPar = menHolePars.get(hole);
		int wmnPar = wmnHolePars.get(hole);
		String parTxt = String.valueOf(menPar);
		
		// If male and female pars don't match show both
		if(menPar != wmnPar) {
			parTxt += " / " + wmnPar;
		}
		
		parLabel.setText(String.format(getString(R.string.lbl_par), parTxt));
	}
	
	/**
	 * Takes a zero-based index as text, "N" or "P". The steps are clamped: with 18 holes, "N" at
	 * index 17 leaves the hole unchanged and so triggers no refresh.
	 */
	public void gotoHole(String holeNum) {
		int hole = CourseGPSDetailsModel.instance().getCurrentHole();
		int holes = CourseGPSDetailsModel.instance().getNumHoles() - 1;
		int oldHole = hole;
		
		// Any string whose first token is an integer takes the direct-jump path.
		if(new Scanner(holeNum).hasNextInt()) {
			hole = Integer.parseInt(holeNum);
		}
		else if(holeNum.equals("N") && hole < holes) {
			hole++;
		}
		else if(holeNum.equals("P") && hole > 0) {
			hole--;
		}
		
		// Labels, pin query, green distances and map are rebuilt only on an actual change, so
		// pressing "N" on the last hole does nothing.
		if(hole != oldHole) {
			CourseGPSDetailsModel.instance().setCurrentHole(hole);
			
			updateHoleLabel();
			updateParLabel();
			updateHolePinPosition();
			updateYardageDistances();
			
			// Rebuilds the map for the newly selected hole.
			gpsMapView.initView();
		}
	}
	
	public void startLocationUpdates() {	
		try
		{
			// Get the location manager to receive GPS updates
			locMgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			
			locLsn = new LocationListener()
			{
				@Override
				public void onLocationChanged(Location location) 
				{
					// Called when a new location is found
					currLat = location.getLatitude();
					currLon = location.getLongitude();
					
					// Callouts takes the position in radians, while the fields keep degrees for
					// calcDistance.
					Callouts.setPosLatLon(Math.toRadians(currLat), Math.toRadians(currLon), true);
					gpsMapView.updateScreen();
					// Distances are recomputed on every fix.
					updateYardageDistances();
				}
				
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {}
				@Override
				public void onProviderEnabled(String provider) {}
				@Override
				public void onProviderDisabled(String provider) {}
			};
			
			// Updates are requested only if fine location is already granted, with a 5000 ms
			// minimum interval and no minimum distance. Without the permission no fixes arrive,
			// and currLat/currLon stay 0.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locLsn);
			}

			// Fills the distance labels right away, from 0,0 until a fix arrives.
			updateYardageDistances();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void stopLocationUpdates() {
		locMgr.removeUpdates(locLsn);
	}
	
	/**
	 * Uses the haversine formula on a sphere of radius 6371000 m and returns whole metres. For
	 * points 0.001° of latitude apart, c ≈ 1.745e-5 rad and R·c ≈ 111.19, which gives 111.
	 */
	public int calcDistance(double lat1, double lon1, double lat2, double lon2) {
		int R = 6371000; // meters
		double latRads1 = Math.toRadians(lat1);
		double latRads2 = Math.toRadians(lat2);
		double latDiff = Math.toRadians(lat2 - lat1);
		double lonDiff = Math.toRadians(lon2 - lon1);

		double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2)
				+ Math.cos(latRads1) * Math.cos(latRads2)
				* Math.sin(lonDiff / 2) * Math.sin(lonDiff / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		return (int)Math.floor(R * c);
	}
	
	public void updateYardageDistances() {
		int currHole = CourseGPSDetailsModel.instance().getCurrentHole();
		// Checking the front list is enough because the back list is filled alongside it.
		if(currHole >= frntDistCoords.size()) {
			frntDistLabel.setVisibility(View.GONE);
			backDistLabel.setVisibility(View.GONE);
			return;
		}
		
		String[] frontLatLon = frntDistCoords.get(currHole).split(",");
		String[] backLatLon = backDistCoords.get(currHole).split(",");
		
		double frontLat = Double.parseDouble(frontLatLon[0]);
		double frontLon = Double.parseDouble(frontLatLon[1]);
		double backLat = Double.parseDouble(backLatLon[0]);
		double backLon = Double.parseDouble(backLatLon[1]);
		
		int frontM = calcDistance(currLat, currLon, frontLat, frontLon);
		int backM = calcDistance(currLat, currLon, backLat, backLon);
		
		// There are 0.9144 m in a yard: 150 m gives 164.04, floored to 164.
		int frontY = (int)Math.floor(frontM / 0.9144);
		int backY = (int)Math.floor(backM / 0.9144);
		
		frntDistLabel.setText(String.format(getString(R.string.lbl_front_dist), frontY));
		backDistLabel.setText(String.format(getString(R.string.lbl_back_dist), backY));
		
		// Both labels hide when the front of the green is over 700 yards away, as happens before
		// the first fix, when the distance is measured from 0,0.
		int visibility = (frontY > 700) ? View.GONE : View.VISIBLE;
		
		frntDistLabel.setVisibility(visibility);
		backDistLabel.setVisibility(visibility);
	}
	
	/**
	 * With base B and course id 7, the request goes to "B/course/?id=7&pins=y&". Nothing is sent
	 * while courseInfoURL is empty.
	 */
	public void updateHolePinPosition() {
		String url = "";
		
		// Query the system for pin positions
		url += "?id=" + courseID + "&";
		url += "pins=y" + "&";
		
		if(!courseInfoURL.isEmpty()) {
			url = courseInfoURL + "/course/" + url;
			
			new DownloadJsonTask().execute(url, "holePinPos");
		}
	}
	
	public void updateHolePinPosition_exec(JSONObject reqDetails)
	{
		// Logs the call and the raw reply under the "ocs vms" tag.
		Log.d("ocs vms", "updateHolePinPosition_exec");		
		Log.d("ocs vms", reqDetails.toString());
		
		// Every key is read before the lists are cleared, so a reply missing any of them keeps the
		// current pin data.
		try {
			JSONObject jsonObject = reqDetails.getJSONObject("vms_pins");
			String unit = jsonObject.getString("unit");
			JSONArray positions = jsonObject.getJSONArray("positions");
			String disabled = jsonObject.getString("disabled");
			
			// Should we hide the pin position labels?
			boolean hidePins = disabled.equals("Y");

			pinPositions.clear();
			pinPosUnits = "";
			
			if(hidePins) {
				pinPosLabel.setVisibility(View.GONE);
				frntPinLabel.setVisibility(View.GONE);
				sidePinLabel.setVisibility(View.GONE);
				pinUnitsLabel.setVisibility(View.GONE);
			}
			else {
				for(int i = 0; i < positions.length(); i++) {
					JSONObject currentPinPos = positions.getJSONObject(i);
					 
					pinPositions.add(currentPinPos.getString("front") + "," + currentPinPos.getString("side"));
				}
				
				pinPosUnits = unit;
				
			}
			
			// Redraws the pin labels, and also restarts the sponsor download, for the current
			// hole.
			updateHoleLabel();
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Flips the global Overlay flag and redraws the map.
	 */
	public void toggleOverlay() {
		Overlay.setShowOverlay(!Overlay.isShowOverlay());
		gpsMapView.invalidate();
	}
	
	/**
	 * Cycles Y → M → P → Y; any other value, including empty, goes to Y.
	 */
	public void changeYardageUnits() {
		String units = "";
		
		switch(yardageUnits) {
		case "Y": yardageUnits = "M"; units = getString(R.string.lbl_metres); break;
		case "M": yardageUnits = "P"; units = getString(R.string.lbl_paces); break;
		default:  yardageUnits = "Y"; units = getString(R.string.lbl_yards); break;
		}
		
		yardageBtn.setText(String.format(getString(R.string.btn_yardage), units));
	}
	
	public void toggleSegment() {
		mSingleSegment = !mSingleSegment;
		Callouts.configureCallouts(mAutoScale, mSingleSegment);
		gpsMapView.invalidate();
	}
	
	public void toggleAutoScale() {
		mAutoScale = !mAutoScale;
		Callouts.configureCallouts(mAutoScale, mSingleSegment);
		gpsMapView.invalidate();
	}
	
	/**
	 * Downloads a bitmap off the UI thread. onPostExecute sets it only when decoding succeeded, so
	 * a failed download keeps the previous image.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    private ImageView bmImage;

	    private DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    @Override
	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = urls[0];
	        Bitmap bitmap = null;
	        try (InputStream in = new URL(urldisplay).openStream()) {
	            bitmap = BitmapFactory.decodeStream(in);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return bitmap;
	    }

	    @Override
	    protected void onPostExecute(Bitmap result) {
	    	if(result != null) {
	    		bmImage.setImageBitmap(result);
	    	}
	    }
	}
	
	/**
	 * args[0] is the URL and args[1] is the request name. The name is kept in a field so
	 * onPostExecute can pass it to jsonRequestDone.
	 */
	private class DownloadJsonTask extends AsyncTask<String, Void, JSONObject> {
		private String reqName = "";
		
	    @Override
	    protected JSONObject doInBackground(String... args) {
	        String json = "";
	        JSONObject ret = null;
	        
	        reqName = args[1];
	        
	        try
	        {
	            URL url = new URL(args[0]);
	            URLConnection ucon = url.openConnection();
	            
	            //
	            //	Read the information from the connection
	            //
	            BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream()));
	            
                StringBuilder sb = new StringBuilder();
                String line;
                
                while((line = reader.readLine()) != null) {
                	sb.append(line);
                }
                reader.close();

                // If the connection fails, json stays "" and the parse below throws; the exception
                // is caught and null is returned.
                json = sb.toString();
	        }
	        catch(Exception e) {
	        	e.printStackTrace();
	        }

	        //
	        //	Parse the JSON string
	        //
	        try {
	            ret = new JSONObject(json);
	        } catch(JSONException e) {
	            e.printStackTrace();
	        }
	        
	        return ret;
	    }

	    @Override
	    protected void onPostExecute(JSONObject result) {
	    	// A null result, from a failed download or parse, triggers no callback.
	    	if(result != null) {
	    		//	
	    		//	Send the result to the caller
	    		//
	    		jsonRequestDone(reqName, result);
	    	}
	    }
	}
}
