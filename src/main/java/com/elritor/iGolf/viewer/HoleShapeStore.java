/*
 * Keeps each of 18 holes' points, custom markers, tee index ranges and boundaries, plus one target
 * point and a note. It turns them into distance strings measured from the device position read
 * from Globals. It also holds map shapes grouped by layer name: loadShapes clears them, reads the
 * shape JSON from CourseGPSVectorDetailsModel and feeds each section through parseShapes into
 * addShape, and getLayer returns a layer's list. A latitude of 200 marks any position, the
 * device's included, as unknown. Hole arguments to the accessors are 1-based.
 */
package com.elritor.iGolf.viewer;

import android.graphics.Color;
import android.util.Log;

import com.elritor.iGolf.Globals;
import com.elritor.iGolf.dal.CourseGPSVectorDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoleShapeStore
{
    /**
     * Starts at 0 and is only stored and returned by this class.
     */
    private int currentHole;
    private double targetLongitude;
    private double targetLatitude;
    private String note = "";
    /**
     * Indexed by hole number minus one, so valid hole arguments are 1 to 18; any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    private HoleData holes[];
    /**
     * Raw map from a layer's canonical name to a raw List of ShapePolygon. A layer gets a key only
     * once addShape stores a shape for it.
     */
    private Map shapesByType;
    
    public HoleShapeStore()
    {
        holes = new HoleData[18];
        currentHole = 0;
        shapesByType = new HashMap();
        
        // A latitude of 200 marks the target as unset.
        targetLatitude = 200;
        targetLongitude = 0;
        
        // Every HoleData is built up front, so the hole accessors never meet a null entry.
        for(int i = 0; i < 18; i++)
        {
            holes[i] = new HoleData();
        }
    }
    
    public void setTargetLatitude(double latitude)
    {
        // Latitude and longitude are set separately. formatTargetDistance checks only the
        // latitude, so moving it off 200 is what makes the target count as set.
        targetLatitude = latitude;
    }
    
    public void setTargetLongitude(double longitude)
    {
        targetLongitude = longitude;
    }
    
    public void setCurrentHole(int hole)
    {
        currentHole = hole;
    }
    
    public int getCurrentHole()
    {
        return currentHole;
    }
    
    public void setNote(String text)
    {
        note = text;
    }
    
    public String getNote()
    {
        return note;
    }
    
    public void setPointLatitude(double latitude, TargetPoint which, int hole)
    {
        // which.ordinal() indexes the seven-slot points array, so the declaration order of
        // TargetPoint decides which slot each constant uses.
        holes[hole-1].points[which.ordinal()].latitude = latitude;
    }
    
    public void setPointLongitude(double longitude, TargetPoint which, int hole)
    {
        holes[hole-1].points[which.ordinal()].longitude = longitude;
    }
    
    public double getPointLatitude(TargetPoint which, int hole)
    {
        return holes[hole-1].points[which.ordinal()].latitude;
    }
    
    public double getPointLongitude(TargetPoint which, int hole)
    {
        return holes[hole-1].points[which.ordinal()].longitude;
    }
    
    public void loadBoundary(int hole, JSONArray points)
    {
        // Replaces any earlier boundary for the hole with an array sized to the JSON list, so an
        // empty list leaves an empty boundary.
        holes[hole-1].boundary = new GeoPoint[points.length()];
        for(int i = 0; i < points.length(); i++)
        {
            GeoPoint p = new GeoPoint();
            
            try
            {
                // Each entry is a string of "longitude latitude" split on a single space; "-80.5
                // 26.1" gives longitude -80.5 and latitude 26.1. A malformed number throws
                // NumberFormatException, which is not caught here.
                String point = points.getString(i);
                String[] latlon = point.split(" ");
                
                p.latitude = Double.valueOf(latlon[1]);
                p.longitude = Double.valueOf(latlon[0]);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
                // An entry that cannot be read still takes its slot, marked unset with latitude
                // 200, so the array keeps one element per JSON entry.
                p.latitude = 200.0;
                p.longitude = 0.0;
            }
            
            holes[hole-1].boundary[i] = p;
        }
    }
    
    public void setCustomName(String name, TargetPoint which, int hole)
    {
        // Custom points are the TargetPoint constants with ordinals 3 to 6, which map to name
        // slots 0 to 3 here, so only those four constants are valid.
        holes[hole-1].customNames[which.ordinal()-3] = name;
    }
    
    public String getCustomName(TargetPoint which, int hole)
    {
        return holes[hole-1].customNames[which.ordinal()-3];
    }
    
    public void setCustomCode(String code, TargetPoint which, int hole)
    {
        holes[hole-1].customCodes[which.ordinal()-3] = code;
    }
    
    public String getCustomCode(TargetPoint which, int hole)
    {
        return holes[hole-1].customCodes[which.ordinal()-3];
    }
    
    public void setRangeStart(int x, int hole, TeeType tee)
    {
        // tee.ordinal() picks one of five ranges, so the order of TeeType fixes the slot.
        holes[hole-1].ranges[tee.ordinal()].start = x;
    }
    
    public void setRangeEnd(int x, int hole, TeeType tee)
    {   
        holes[hole-1].ranges[tee.ordinal()].end = x;
    }
    
    public int getRangeStart(int hole, TeeType tee)
    {
        // Returns -1 until setRangeStart has been called for that hole and tee.
        return holes[hole-1].ranges[tee.ordinal()].start;
    }
    
    public int getRangeEnd(int hole, TeeType tee)
    {
        return holes[hole-1].ranges[tee.ordinal()].end;
    }
    
    public String formatDistance(TargetPoint which, int hole, boolean yards)
    {
    	String str;
    	// A device latitude of 200 means there is no position fix yet, which gives an empty
    	// string. A hole point still at 200 gives "---" instead.
    	if(Globals.instance().getLatitude() == 200.0)
    		str = "";
    	else if(holes[hole - 1].points[which.ordinal()].latitude == 200.0)
    		str = "---";
    	else
    	{
	        // Multiplying by π/180 turns degrees into radians for the same law-of-cosines formula
	        // GeoMath uses. Theta is start minus end here, which the cosine makes symmetric.
	        double start_lat = Globals.instance().getLatitude() * 0.017453292519943295;
	        double start_lon = Globals.instance().getLongitude() * 0.017453292519943295;
	        double end_lat = holes[hole - 1].points[which.ordinal()].latitude * 0.017453292519943295;
	        double end_lon = holes[hole - 1].points[which.ordinal()].longitude * 0.017453292519943295;
	
	        double theta = start_lon - end_lon;
	        double dist = Math.acos(Math.sin(start_lat) * Math.sin(end_lat) + Math.cos(start_lat) * Math.cos(end_lat) * Math.cos(theta));
	        dist = dist * 6378.137; // this was arcdistance, now represents km
	        // Kilometers become meters, or yards at 1093.6 yards per kilometer; 0.25 km gives 273
	        // yards or 250 meters.
	        dist = dist * (yards ? 1093.6 : 1000.0);
	        // Distances are capped, so anything of 999 or more shows as "999". The int cast
	        // truncates, so 148.9 shows as "148".
	        if(dist > 999.0)
	        	dist = 999.0;
	        str = String.format("%d", (int)dist);
    	}
    	
    	return str;
    }
    
    public String formatTargetDistance(boolean yards)
    {
    	String str;
    	// Empty when either the device position or the target is unset; unlike formatDistance,
    	// there is no "---" case.
    	if(Globals.instance().getLatitude() == 200.0 || targetLatitude == 200.0)
    		str = "";
    	else
    	{
	        // Same computation, truncation and 999 cap as formatDistance, measured to the stored
	        // target instead of a hole point.
	        double start_lat = Globals.instance().getLatitude() * 0.017453292519943295;
	        double start_lon = Globals.instance().getLongitude() * 0.017453292519943295;
	        double end_lat = targetLatitude * 0.017453292519943295;
	        double end_lon = targetLongitude * 0.017453292519943295;
	
	        double theta = start_lon - end_lon;
	        double dist = Math.acos(Math.sin(start_lat) * Math.sin(end_lat) + Math.cos(start_lat) * Math.cos(end_lat) * Math.cos(theta));
	        dist = dist * 6378.137; // this was arcdistance, now represents km
	        dist = dist * (yards ? 1093.6 : 1000.0);
	        if(dist > 999.0)
	        	dist = 999.0;
	        str = String.format("%d", (int)dist);
    	}
        
        return str;
    }
    
    public void addShape(ShapePolygon shape, String type, int hole)
    {
        List list;
        // The existing list is looked up by the exact type string passed in; otherwise a new list
        // is started.
        if(shapesByType.containsKey(type))
        {
            list = (List)shapesByType.get(type);
        }
        else
        {
            list = new ArrayList();
        }
        
        // The shape is appended before the type is checked. A type matching none of the names
        // below is never put into the map, so nothing of it is kept.
        list.add(shape);
        
        // Each branch stores the list under the spelling it tests for. parseShapes passes exactly
        // these spellings, so the lookup above finds the same list again for the next shape of
        // that layer.
        if(type.equalsIgnoreCase("Perimeter"))
        {
            shapesByType.put("Perimeter", list);
        }
        else if(type.equalsIgnoreCase("Centralpath"))
        {
            shapesByType.put("Centralpath", list);
        }
        else if(type.equalsIgnoreCase("Green"))
        {
            shapesByType.put("Green", list);
        }
        else if(type.equalsIgnoreCase("Greencenter"))
        {
            shapesByType.put("Greencenter", list);
        }
        else if(type.equalsIgnoreCase("Teebox"))
        {
            shapesByType.put("Teebox", list);
        }
        else if(type.equalsIgnoreCase("Bunker"))
        {
            shapesByType.put("Bunker", list);
        }
        else if(type.equalsIgnoreCase("Fairway"))
        {
            shapesByType.put("Fairway", list);
        }
        else if(type.equalsIgnoreCase("Teeboxcenter"))
        {
            shapesByType.put("Teeboxcenter", list);
        }
        else if(type.equalsIgnoreCase("Background"))
        {
            shapesByType.put("Background", list);
        }
        else if(type.equalsIgnoreCase("Bridge"))
        {
            shapesByType.put("Bridge", list);
        }
        else if(type.equalsIgnoreCase("Clubhouse"))
        {
            shapesByType.put("Clubhouse", list);
        }
        else if(type.equalsIgnoreCase("Creek"))
        {
            shapesByType.put("Creek", list);
        }
        else if(type.equalsIgnoreCase("Water"))
        {
            shapesByType.put("Water", list);
        }
        else if(type.equalsIgnoreCase("Lake"))
        {
            shapesByType.put("Lake", list);
        }
        else if(type.equalsIgnoreCase("Lava"))
        {
            shapesByType.put("Lava", list);
        }
        else if(type.equalsIgnoreCase("Ocean"))
        {
            shapesByType.put("Ocean", list);
        }
        else if(type.equalsIgnoreCase("Path"))
        {
            shapesByType.put("Path", list);
        }
        else if(type.equalsIgnoreCase("Pond"))
        {
            shapesByType.put("Pond", list);
        }
        else if(type.equalsIgnoreCase("Rock"))
        {
            shapesByType.put("Rock", list);
        }
        else if(type.equalsIgnoreCase("Sand"))
        {
            shapesByType.put("Sand", list);
        }
        else if(type.equalsIgnoreCase("Tree"))
        {
            shapesByType.put("Tree", list);
        }
        else if(type.equalsIgnoreCase("Vegetation"))
        {
            shapesByType.put("Vegetation", list);
        }
    }
    
    public List getLayer(String type)
    {
        // Matches the type case-insensitively and returns the list stored under its canonical
        // name. That list is null when no shape of the layer has been added since the last
        // loadShapes.
        if(type.equalsIgnoreCase("Perimeter"))
            return (List)shapesByType.get("Perimeter");
        else if(type.equalsIgnoreCase("Centralpath"))
            return (List)shapesByType.get("Centralpath");
        else if(type.equalsIgnoreCase("Green"))
            return (List)shapesByType.get("Green");
        else if(type.equalsIgnoreCase("Greencenter"))
            return (List)shapesByType.get("Greencenter");
        else if(type.equalsIgnoreCase("Teebox"))
            return (List)shapesByType.get("Teebox");
        else if(type.equalsIgnoreCase("Bunker"))
            return (List)shapesByType.get("Bunker");
        else if(type.equalsIgnoreCase("Fairway"))
            return (List)shapesByType.get("Fairway");
        else if(type.equalsIgnoreCase("Teeboxcenter"))
            return (List)shapesByType.get("Teeboxcenter");
        else if(type.equalsIgnoreCase("Background"))
            return (List)shapesByType.get("Background");
        else if(type.equalsIgnoreCase("Bridge"))
            return (List)shapesByType.get("Bridge");
        else if(type.equalsIgnoreCase("Clubhouse"))
            return (List)shapesByType.get("Clubhouse");
        else if(type.equalsIgnoreCase("Creek"))
            return (List)shapesByType.get("Creek");
        else if(type.equalsIgnoreCase("Water"))
            return (List)shapesByType.get("Water");
        else if(type.equalsIgnoreCase("Lake"))
            return (List)shapesByType.get("Lake");
        else if(type.equalsIgnoreCase("Lava"))
            return (List)shapesByType.get("Lava");
        else if(type.equalsIgnoreCase("Ocean"))
            return (List)shapesByType.get("Ocean");
        else if(type.equalsIgnoreCase("Path"))
            return (List)shapesByType.get("Path");
        else if(type.equalsIgnoreCase("Pond"))
            return (List)shapesByType.get("Pond");
        else if(type.equalsIgnoreCase("Rock"))
            return (List)shapesByType.get("Rock");
        else if(type.equalsIgnoreCase("Sand"))
            return (List)shapesByType.get("Sand");
        else if(type.equalsIgnoreCase("Tree"))
            return (List)shapesByType.get("Tree");
        else if(type.equalsIgnoreCase("Vegetation"))
            return (List)shapesByType.get("Vegetation");
        else
        {
        	// A name outside the layer set also gives null, so callers get null in both cases.
        	return null;
        }
    }
    
    // Maps a custom point's code to its marker color; unknown codes are white.
    public int getShapeColor(TargetPoint which, int hole)
    {
    	int dirt = Color.parseColor("#EBD193");
    	int water = Color.parseColor("#1962F7");
    	int green = Color.parseColor("#128912");
    	int white = Color.parseColor("#FFFFFF");
    	
    	// Only custom-point slots with ordinals 3 to 6 are valid. Codes are compared
    	// case-insensitively, so "rfw" gives the water color, while the default CSTM codes from
    	// HoleData fall through to white.
    	if("LFB".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return dirt;
        }
    	if("MFB".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return dirt;
        }
    	if("RFB".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return dirt;
        }
    	if("LFW".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("LFWC".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("MFW".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("MFWC".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("RFW".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("RFWC".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("FGB".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return dirt;
        }
    	if("RGB".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return dirt;
        }
    	if("LGB".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return dirt;
        }
    	if("BGB".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return dirt;
        }
    	if("RGW".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("FGWC".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("FGW".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("LGW".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("BGW".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("CRKC".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	if("CRK".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return water;
        }
    	// EOF is the only code mapped to the green color.
    	if("EOF".equalsIgnoreCase(holes[hole - 1].customCodes[which.ordinal()-3]))
    	{
    		return green;
        }
    	
    	return white;
    }
    
    public void clearTarget()
    {
    	// Only the latitude is reset; 200 alone makes formatTargetDistance return an empty string,
    	// and the old longitude stays.
    	targetLatitude = 200.0;
    }
    
    @SuppressWarnings("unchecked")
	public void loadShapes()
    {
        // Drops the global renderer reference before the layers are rebuilt.
        Globals.renderer = null;

        Log.i("Testing", "Entering response parser");
        // Clear rendering data.
        shapesByType.clear();
        
        // Each section is expected as an object holding Shapes, whose Shape array lists polygon
        // objects.
        JSONObject shapes = CourseGPSVectorDetailsModel.instance().getShapes();
        
        try
        {
            Log.i("Testing", "Adding first hole data...");
        	// First, add background as a baseline.
        	JSONArray polygons = shapes.getJSONObject("Background").getJSONObject("Shapes").getJSONArray("Shape");
        	
            // Background is required. If it is missing, the outer catch prints the error and no
            // other layer loads.
            parseShapes(polygons, "Background", 0);
            
            Log.i("Testing", "Done with first hole data...");
            // Add universal features
            try
            {
            	// Each course-wide layer sits in its own try, so a missing one is skipped and the
            	// rest still load. All of them are tagged with hole number 0.
            	parseShapes(shapes.getJSONObject("Bridge").getJSONObject("Shapes").getJSONArray("Shape"), "Bridge", 0);
            }
            catch(JSONException e)
            {
            	// Missing optional section
            }
            
            try
            {
            	parseShapes(shapes.getJSONObject("Clubhouse").getJSONObject("Shapes").getJSONArray("Shape"), "Clubhouse", 0);
            }
            catch(JSONException e)
            {
            	// Missing optional section
            }
            
            try
            {
            	parseShapes(shapes.getJSONObject("Creek").getJSONObject("Shapes").getJSONArray("Shape"), "Creek", 0);
            }
            catch(JSONException e)
            {
            	// Missing optional section
            }
            
            try
            {
            	parseShapes(shapes.getJSONObject("Water").getJSONObject("Shapes").getJSONArray("Shape"), "Water", 0);
            }
            catch(JSONException e)
            {
            	// Missing optional section
            }
            
            try
            {
            	parseShapes(shapes.getJSONObject("Lake").getJSONObject("Shapes").getJSONArray("Shape"), "Lake", 0);
            }
            catch(JSONException e)
            {
            	// Missing optional section
            }
            
            try
            {
            	parseShapes(shapes.getJSONObject("Lava").getJSONObject("Shapes").getJSONArray("Shape"), "Lava", 0);
            }
            catch(JSONException e)
            {
            	// Missing optional section
            }
            
            try
            {
            	parseShapes(shapes.getJSONObject("Ocean").getJSONObject("Shapes").getJSONArray("Shape"), "Ocean", 0);
            }
            catch(JSONException e)
            {
            	// Missing optional section
            }
            
            try
            {
            	parseShapes(shapes.getJSONObject("Pond").getJSONObject("Shapes").getJSONArray("Shape"), "Pond", 0);
            }
            catch(JSONException e)
            {
            	// Missing optional section
            }
            
            try
            {
            	parseShapes(shapes.getJSONObject("Sand").getJSONObject("Shapes").getJSONArray("Shape"), "Sand", 0);
            }
            catch(JSONException e)
            {
            	// Missing optional section
            }
            
            try
            {
            	parseShapes(shapes.getJSONObject("Tree").getJSONObject("Shapes").getJSONArray("Shape"), "Tree", 0);
            }
            catch(JSONException e)
            {
            	// Missing optional section
            }
            
            // Now time for holes!
            JSONArray holes = shapes.getJSONObject("Holes").getJSONArray("Hole");
            
            // i counts holes from 0 in JSON order, and that zero-based index becomes each shape's
            // holeNumber.
            for(int i = 0; i < holes.length(); i++)
            {
            	// Perimeter, Centralpath, Green, Greencenter and Teebox are required. A missing
            	// one throws to the outer catch and ends the whole load, but shapes already
            	// parsed, including this hole's earlier sections, stay in the map.
            	parseShapes(shapes.getJSONObject("Holes").getJSONArray("Hole").getJSONObject(i).getJSONObject("Perimeter").getJSONObject("Shapes").getJSONArray("Shape"), "Perimeter", i);
	            parseShapes(shapes.getJSONObject("Holes").getJSONArray("Hole").getJSONObject(i).getJSONObject("Centralpath").getJSONObject("Shapes").getJSONArray("Shape"), "Centralpath", i);
	            parseShapes(shapes.getJSONObject("Holes").getJSONArray("Hole").getJSONObject(i).getJSONObject("Green").getJSONObject("Shapes").getJSONArray("Shape"), "Green", i);
	            parseShapes(shapes.getJSONObject("Holes").getJSONArray("Hole").getJSONObject(i).getJSONObject("Greencenter").getJSONObject("Shapes").getJSONArray("Shape"), "Greencenter", i);
	            parseShapes(shapes.getJSONObject("Holes").getJSONArray("Hole").getJSONObject(i).getJSONObject("Teebox").getJSONObject("Shapes").getJSONArray("Shape"), "Teebox", i);
	            
	            // Optional sections, parsed when present.
	            try
	            {
	            	parseShapes(shapes.getJSONObject("Holes").getJSONArray("Hole").getJSONObject(i).getJSONObject("Bunker").getJSONObject("Shapes").getJSONArray("Shape"), "Bunker", i);
	            }
	            catch(JSONException e)
	            {
	            	// Missing optional section
	            }
	            try
	            {
	            	parseShapes(shapes.getJSONObject("Holes").getJSONArray("Hole").getJSONObject(i).getJSONObject("Fairway").getJSONObject("Shapes").getJSONArray("Shape"), "Fairway", i);
	            }
	            catch(JSONException e)
	            {
	            	// Missing optional section
	            }
	            try
	            {
	            	parseShapes(shapes.getJSONObject("Holes").getJSONArray("Hole").getJSONObject(i).getJSONObject("Teeboxcenter").getJSONObject("Shapes").getJSONArray("Shape"), "Teeboxcenter", i);
	            }
	            catch(JSONException e)
	            {
	            	// Missing optional section
	            }
            }
        }
        catch (JSONException e)
        {
            // Any required section that is missing or unreadable lands here, and shapes added
            // before the failure are kept.
            e.printStackTrace();
        }
    }
    
    void parseShapes(JSONArray polygons, String type, int hole_number)
    {
        for (int k = 0; k < polygons.length(); k++)
        {
            try
            {
                ShapePolygon shape = new ShapePolygon();

                JSONObject polygon = polygons.getJSONObject(k);
                // "Points" holds comma-separated "longitude latitude" pairs. For example, "-80.1
                // 26.2,-80.2 26.3" becomes points [-80.1, 26.2, -80.2, 26.3] with pointCount 2.
                String polygonPoints = polygon.getString("Points");
                
                String[] points = polygonPoints.split(",");
                
                // Two doubles per vertex, longitude first, so points[2p] and points[2p+1] belong
                // to vertex p.
                shape.points = new double[points.length * 2];
                for(int p = 0; p < shape.points.length / 2; p++)
                {
                	String[] coordinate = points[p].split(" ");
                	
                	shape.points[p * 2] = Double.valueOf(coordinate[0]); // Longitude
                	shape.points[(p * 2) + 1] = Double.valueOf(coordinate[1]); // Latitude
                }
                shape.pointCount = shape.points.length / 2;
                shape.holeNumber = hole_number;
                addShape(shape, type, hole_number);
            }
            catch (JSONException e)
            {
                // A polygon whose object or Points string cannot be read is skipped and the rest
                // of the array still parses. A bad number instead throws NumberFormatException out
                // of the whole call.
                e.printStackTrace();
            }
        }
    }
}
