/*
 * Collects device and application details into a nested JSON tree and sends it as one text
 * payload. Callers pass an integer ID and a value to SetItems, which picks SetDeviceInfo or
 * SetAppInfo by the ID's numeric range. Those setters find or create sub-objects through
 * GetObjItem and GetArrayItem and store values through AddItemToObject. The root and its two child
 * objects are created in the constructor and shared through fields, so every setter writes into
 * the same tree. Post turns the whole tree into text, writes it to a file on external storage,
 * then passes the same text to PostUtils.Post.
 */
package com.pelderex.MediaPlayer;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AmmfDataCollection {

	/**
	 * Value-type tags read by AddItemToObject: DC_FLOAT and DC_DOUBLE both parse to a double, and
	 * DC_NULL or any unlisted tag stores the literal string "null".
	 */
	public static final int DC_INT		= 1;
    public static final int DC_LONG		= 2;
    public static final int DC_FLOAT	= 3;
	public static final int DC_DOUBLE	= 4;
	public static final int DC_STRING	= 5;
	public static final int DC_BOOL		= 6;
	public static final int DC_NULL	    = 0;

    /**
     * Device IDs are offsets from 1<<12 = 4096, so DC_ID_DEVICEINFO_MODEL is 4098. SetItems sends
     * an ID here only when it is strictly between 4096 and 8192, so the base value itself stores
     * nothing.
     */
    public static final int DC_ID_DEVICEINFO_BASE                   = 1<<12;
    public static final int DC_ID_DEVICEINFO_UDID                   = DC_ID_DEVICEINFO_BASE + 1;
    public static final int DC_ID_DEVICEINFO_MODEL                  = DC_ID_DEVICEINFO_BASE + 2;
    public static final int DC_ID_DEVICEINFO_PROCESSOR_ARCHITECTIRE = DC_ID_DEVICEINFO_BASE + 3;
    public static final int DC_ID_DEVICEINFO_PROCESSOR_FEATURES     = DC_ID_DEVICEINFO_BASE + 4;
    public static final int DC_ID_DEVICEINFO_PROCESSOR_CORES        = DC_ID_DEVICEINFO_BASE + 5;
    public static final int DC_ID_DEVICEINFO_PROCESSOR_EXTRAINFO    = DC_ID_DEVICEINFO_BASE + 6;
    public static final int DC_ID_DEVICEINFO_PROCESSOR_VENDOR       = DC_ID_DEVICEINFO_BASE + 7;
    public static final int DC_ID_DEVICEINFO_PROCESSOR_CHIPMODEL    = DC_ID_DEVICEINFO_BASE + 8;
    public static final int DC_ID_DEVICEINFO_OS_TYPE                = DC_ID_DEVICEINFO_BASE + 9;
    public static final int DC_ID_DEVICEINFO_OS_VERSION             = DC_ID_DEVICEINFO_BASE + 10;
    public static final int DC_ID_DEVICEINFO_OS_EXTRAFEATURE        = DC_ID_DEVICEINFO_BASE + 11;
    public static final int DC_ID_DEVICEINFO_RESOLUTION_WIDTH       = DC_ID_DEVICEINFO_BASE + 12;
    public static final int DC_ID_DEVICEINFO_RESOLUTION_HEIGHT      = DC_ID_DEVICEINFO_BASE + 13; 

    /**
     * App IDs are offsets from 1<<13 = 8192, so DC_ID_APPINFO_SDK_LIBS_PLAYER is 8197. SetItems
     * routes 8193 through 12287 to SetAppInfo.
     */
    public static final int DC_ID_APPINFO_BASE                      = (1<<13);
	public static final int DC_ID_APPINFO_APPNAME                   = DC_ID_APPINFO_BASE + 1;
	public static final int DC_ID_APPINFO_APPVERSION                = DC_ID_APPINFO_BASE + 2;
	public static final int DC_ID_APPINFO_SDK_LICENSEID             = DC_ID_APPINFO_BASE + 3;
	public static final int DC_ID_APPINFO_SDK_LIBS_PLATFORM         = DC_ID_APPINFO_BASE + 4;
	public static final int DC_ID_APPINFO_SDK_LIBS_PLAYER           = DC_ID_APPINFO_BASE + 5;
	public static final int DC_ID_APPINFO_SDK_LIBS_COMMON           = DC_ID_APPINFO_BASE + 6;
	public static final int DC_ID_APPINFO_SDK_LIBS_ASME             = DC_ID_APPINFO_BASE + 7;
	public static final int DC_ID_APPINFO_SDK_LIBS_MPPLAT  	        = DC_ID_APPINFO_BASE + 8;
	public static final int DC_ID_APPINFO_SDK_LIBS_PARSER           = DC_ID_APPINFO_BASE + 9;

	//播放记录相关的
	public static final int DC_ID_PLAYRECORDS_BASE 			= (3<<12);
	/**
	 * The play-record base is 3<<12 = 12288 and only serves as the upper bound of the app range.
	 * This ID is 12293, so SetItems returns 0 for it without storing anything.
	 */
	public static final int DC_ID_PLAYRECORD_NETINFOR_TYPE  = (DC_ID_PLAYRECORDS_BASE + 5);

    /**
     * The root of the tree that Post serializes. The next two fields point to children already
     * placed inside it, so writes through them appear in the output without being put into the
     * root again.
     */
    private JSONObject m_jsonRoot;
    private JSONObject mDeviceInfoJsonObject;
    private JSONObject mAppInfoJsonObject;

    // Item name
	private static final String DC_ITEM_DEVICEINFO                 = "deviceinfo";
	/**
	 * Key names in the JSON output. The numeric IDs above map to these keys only through the
	 * switch cases in SetDeviceInfo and SetAppInfo.
	 */
	private static final String DC_ITEM_DEVICEINFO_UDID            = "udid";
    private static final String DC_ITEM_DEVICEINFO_MODEL           = "model";

    private static final String DC_ITEM_DEVICEINFO_PROCESSOR                     = "processor";
    private static final String DC_ITEM_DEVICEINFO_PROCESSOR_ARCHITECTURE        = "architecture";
    private static final String DC_ITEM_DEVICEINFO_PROCESSOR_FEATURES            = "features";
    private static final String DC_ITEM_DEVICEINFO_PROCESSOR_CORES               = "cores";
    private static final String DC_ITEM_DEVICEINFO_PROCESSOR_EXTRAINFO           = "extrainfo";
    private static final String DC_ITEM_DEVICEINFO_PROCESSOR_VENDOR              = "vendor";
    /**
     * Also spelled "model", but it sits inside the nested "processor" object, so it cannot
     * overwrite the device-level "model" key.
     */
    private static final String DC_ITEM_DEVICEINFO_PROCESSOR_MODEL               = "model";

    private static final String DC_ITEM_DEVICEINFO_OS                           = "OS";
    private static final String DC_ITEM_DEVICEINFO_OS_TYPE                      = "type";
    private static final String DC_ITEM_DEVICEINFO_OS_VERSION                   = "version";
    private static final String DC_ITEM_DEVICEINFO_OS_EXTRAFEATURE              = "extraFeature";

    private static final String DC_ITEM_DEVICEINFO_RESOLUTION                               = "resolution";
    private static final String DC_ITEM_DEVICEINFO_RESOLUTION_WIDTH                         = "width";
    private static final String DC_ITEM_DEVICEINFO_RESOLUTION_HEIGHT                        = "height";

    private static final String DC_ITEM_APPINFO                             = "appinfo";
    private static final String DC_ITEM_APPINFO_APPNAME                     = "appname";
    private static final String DC_ITEM_APPINFO_APPVERSION                  = "appver";
    private static final String DC_ITEM_APPINFO_SDKINFO                     = "sdkinfo";
    private static final String DC_ITEM_APPINFO_SDKINFO_LICENSE             = "licenseeId";
    private static final String DC_ITEM_APPINFO_SDKINFO_MODULES             = "modules";
    /**
     * Module names become the "name" field of each entry in the sdkinfo "modules" array. Each
     * entry pairs that name with a "version" value.
     */
    private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_PLATFORM    = "platform";
    private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_PLAYER      = "player";
    private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_COMMON      = "common";
    private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_MPPLAT      = "mpplat";
    private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_PARSER      = "sourceparser";

    /**
     * Puts empty "appinfo" and "deviceinfo" objects into the root at once, so a Post with nothing
     * set sends {"appinfo":{},"deviceinfo":{}} (key order as org.json emits it).
     */
    public AmmfDataCollection() throws JSONException {
		m_jsonRoot = new JSONObject();

		mAppInfoJsonObject = new JSONObject();
		if (mAppInfoJsonObject != null) {
			m_jsonRoot.put(DC_ITEM_APPINFO, mAppInfoJsonObject);
		}
		mDeviceInfoJsonObject = new JSONObject();
		if (mDeviceInfoJsonObject != null) {
			m_jsonRoot.put(DC_ITEM_DEVICEINFO, mDeviceInfoJsonObject);
		}	
	}

    /**
     * Turns var into text with toString, then parses that text to the tagged type. For example,
     * Integer 1080 with DC_INT becomes "1080" and then 1080. Text that does not parse throws an
     * unchecked NumberFormatException, and a null var throws NullPointerException for every typed
     * tag. DC_BOOL gives true only for "true" in any letter case. An existing key is overwritten.
     * The method returns -1 only when the target is null. Every caller in this class passes
     * DC_STRING, so numbers such as a width are stored as strings.
     */
    private int AddItemToObject(JSONObject objectJson, String item, int datatype, Object var) throws JSONException {
		if (objectJson == null)
			return -1;

		switch(datatype)
		{
			case DC_INT:
				objectJson.put(item, Integer.parseInt(var.toString()));
				break;

			case DC_LONG:
				objectJson.put(item, Long.parseLong(var.toString()));
				break;

			case DC_DOUBLE:
			case DC_FLOAT:
				objectJson.put(item, Double.parseDouble(var.toString()));
				break;

			case DC_BOOL:
				objectJson.put(item, Boolean.parseBoolean(var.toString()));
				break;

			case DC_STRING:
				objectJson.put(item, var.toString());
				break;

			default :
				// Stores the four-letter string "null" rather than a JSON null, so the output
				// holds a quoted "null".
				objectJson.put(item, "null");
				break;
		}

		return 0; 
	}

    /**
     * Returns the array stored under itemName, or creates one and puts it in the parent before
     * returning it. Items later added to the returned array therefore show up in the tree. If the
     * key exists but holds something other than an array, getJSONArray throws JSONException.
     */
    private JSONArray GetArrayItem(JSONObject objectJson, String itemName) throws JSONException {
		if (objectJson == null) {
			return null;
		}
		JSONArray jsonArray;
		if (objectJson.has(itemName)) {
			jsonArray = objectJson.getJSONArray(itemName);			
		} else {
			jsonArray = new JSONArray();
			objectJson.put(itemName, jsonArray);
		}
		return jsonArray;
	}

	/**
	 * Find-or-create for nested objects, working the same way as GetArrayItem. Because of this,
	 * several IDs can share one sub-object; for example, every processor field lands in the same
	 * "processor" object.
	 */
	private JSONObject GetObjItem(JSONObject objectJson, String itemName) throws JSONException {
		if (objectJson == null) {
			return null;
		}
		JSONObject obj;		
		if (objectJson.has(itemName)) {
			obj = objectJson.getJSONObject(itemName);			
		} else {
			obj = new JSONObject();
			objectJson.put(itemName, obj);
		}
		return obj;
	}

	/**
	 * Writes app details under "appinfo". The name and version replace earlier values, and the
	 * license ID goes into a nested "sdkinfo" object. Each SDK_LIBS ID appends an entry to
	 * sdkinfo.modules instead of replacing one, so sending the same ID twice gives two entries.
	 * IDs with no case return 0 and change nothing.
	 */
	private int SetAppInfo(int item, Object var) throws JSONException {
		if (mAppInfoJsonObject == null) {
			mAppInfoJsonObject = new JSONObject();
			if (mAppInfoJsonObject != null) {
				m_jsonRoot.put(DC_ITEM_APPINFO, mAppInfoJsonObject);
			}		
		}
		switch(item) {
			case DC_ID_APPINFO_APPNAME:
				AddItemToObject(mAppInfoJsonObject, DC_ITEM_APPINFO_APPNAME, DC_STRING, var);
				break;
			case DC_ID_APPINFO_APPVERSION:
				AddItemToObject(mAppInfoJsonObject, DC_ITEM_APPINFO_APPVERSION, DC_STRING, var);
				break;
			case DC_ID_APPINFO_SDK_LICENSEID:
			{
					
			    // The "sdkinfo" object is created on first use, whichever of the license or module
			    // cases runs first, and later cases reuse it.
			    JSONObject sdkinfo = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkinfo == null) {
					return -1;
				}
				AddItemToObject(sdkinfo, DC_ITEM_APPINFO_SDKINFO_LICENSE, DC_STRING, var);
			}
				break;
			case DC_ID_APPINFO_SDK_LIBS_PLATFORM:
			{
				JSONObject sdkinfo = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkinfo == null) {
					return -1;
				}
				JSONArray jsonArray = GetArrayItem(sdkinfo, DC_ITEM_APPINFO_SDKINFO_MODULES);
				if (jsonArray == null) {
					return -1;
				}
				// add object
				JSONObject jsonObject = new JSONObject();
				// var.toString() means a null var throws here, before anything is appended.
				jsonObject.put("version", var.toString());
				jsonObject.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_PLATFORM);
				// Appends to the end of the array, so modules appear in the order of the calls.
				// For example, "2.1" for PLAYER adds {"version":"2.1","name":"player"}.
				jsonArray.put(jsonObject);
			}
				break;
			case DC_ID_APPINFO_SDK_LIBS_PLAYER:
			{

				JSONObject sdkinfo = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkinfo == null) {
					return -1;
				}
				JSONArray jsonArray = GetArrayItem(sdkinfo, DC_ITEM_APPINFO_SDKINFO_MODULES);
				if (jsonArray == null) {
					return -1;
				}
				// add object
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("version", var.toString());
				jsonObject.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_PLAYER);
				jsonArray.put(jsonObject);
			}
				break;
			case DC_ID_APPINFO_SDK_LIBS_COMMON:
			{
				JSONObject sdkinfo = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkinfo == null) {
					return -1;
				}
				JSONArray jsonArray = GetArrayItem(sdkinfo, DC_ITEM_APPINFO_SDKINFO_MODULES);
				if (jsonArray == null) {
					return -1;
				}
				// add object
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("version", var.toString());
				jsonObject.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_COMMON);
				jsonArray.put(jsonObject);
			}
				break;
			case DC_ID_APPINFO_SDK_LIBS_MPPLAT:
			{
				JSONObject sdkinfo = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkinfo == null) {
					return -1;
				}
				JSONArray jsonArray = GetArrayItem(sdkinfo, DC_ITEM_APPINFO_SDKINFO_MODULES);
				if (jsonArray == null) {
					return -1;
				}
				// add object
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("version", var.toString());
				jsonObject.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_MPPLAT);
				jsonArray.put(jsonObject);
			}
				break;
			case DC_ID_APPINFO_SDK_LIBS_PARSER:
			{
				JSONObject sdkinfo = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkinfo == null) {
					return -1;
				}
				JSONArray jsonArray = GetArrayItem(sdkinfo, DC_ITEM_APPINFO_SDKINFO_MODULES);
				if (jsonArray == null) {
					return -1;
				}
				// add object
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("version", var.toString());
				jsonObject.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_PARSER);
				jsonArray.put(jsonObject);
			}
				break;
			default:
				break;
		}

		return 0;			
	}
	
	/**
	 * Writes device details under "deviceinfo". UDID and model sit at the top level, processor
	 * fields go into "processor", OS fields into "OS", and width and height into "resolution".
	 * Each key is overwritten on repeat, and each value is stored as a string through DC_STRING.
	 * The method returns -1 only if a sub-object lookup gives null.
	 */
	private int SetDeviceInfo(int item, Object var) throws JSONException {

		if (mDeviceInfoJsonObject == null) {
			mDeviceInfoJsonObject = new JSONObject();
			if (mDeviceInfoJsonObject != null) {
				m_jsonRoot.put(DC_ITEM_DEVICEINFO, mDeviceInfoJsonObject);
			}		
		}

		switch(item) { 
			// The top-level fields need no sub-object, so these two cases write straight into the
			// device object.
			case DC_ID_DEVICEINFO_UDID:
				AddItemToObject(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_UDID, DC_STRING, var);
				break;

			case DC_ID_DEVICEINFO_MODEL:
				AddItemToObject(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_MODEL, DC_STRING, var);
				break;

			case DC_ID_DEVICEINFO_PROCESSOR_ARCHITECTIRE:
			{
				JSONObject sub = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (sub == null) {
					return -1;
				}
				AddItemToObject(sub, DC_ITEM_DEVICEINFO_PROCESSOR_ARCHITECTURE, DC_STRING, var);
			}
				break;

			case DC_ID_DEVICEINFO_PROCESSOR_FEATURES:
			{
				JSONObject sub = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (sub == null) {
					return -1;
				}
				AddItemToObject(sub, DC_ITEM_DEVICEINFO_PROCESSOR_FEATURES, DC_STRING, var);				
			}
				break;

			case DC_ID_DEVICEINFO_PROCESSOR_CORES:
			{
				JSONObject sub = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (sub == null) {
					return -1;
				}
				AddItemToObject(sub, DC_ITEM_DEVICEINFO_PROCESSOR_CORES, DC_STRING, var);				
			}
				break;

			case DC_ID_DEVICEINFO_PROCESSOR_EXTRAINFO:
			{
				JSONObject sub = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (sub == null) {
					return -1;
				}
				AddItemToObject(sub, DC_ITEM_DEVICEINFO_PROCESSOR_EXTRAINFO, DC_STRING, var);				
			}
				break;

			case DC_ID_DEVICEINFO_PROCESSOR_VENDOR:
			{
				JSONObject sub = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (sub == null) {
					return -1;
				}
				AddItemToObject(sub, DC_ITEM_DEVICEINFO_PROCESSOR_VENDOR, DC_STRING, var);				
			}
				break;

			case DC_ID_DEVICEINFO_PROCESSOR_CHIPMODEL:
			{
				JSONObject sub = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (sub == null) {
					return -1;
				}
				AddItemToObject(sub, DC_ITEM_DEVICEINFO_PROCESSOR_MODEL, DC_STRING, var);				
			}
				break;

			case DC_ID_DEVICEINFO_OS_TYPE:
			{
				JSONObject sub = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_OS);
				if (sub == null) {
					return -1;
				}
				AddItemToObject(sub, DC_ITEM_DEVICEINFO_OS_TYPE, DC_STRING, var);				
			}
				break;

		    case DC_ID_DEVICEINFO_OS_VERSION:
			{
				JSONObject sub = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_OS);
				if (sub == null) {
					return -1;
				}
				AddItemToObject(sub, DC_ITEM_DEVICEINFO_OS_VERSION, DC_STRING, var);				
			}
				break;

			case DC_ID_DEVICEINFO_OS_EXTRAFEATURE:
			{
				JSONObject sub = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_OS);
				if (sub == null) {
					return -1;
				}
				AddItemToObject(sub, DC_ITEM_DEVICEINFO_OS_EXTRAFEATURE, DC_STRING, var);				
			}
				break;

			case DC_ID_DEVICEINFO_RESOLUTION_WIDTH:
			{
				// Width and height share one "resolution" object. Setting 1920 and then 1080 gives
				// "resolution":{"width":"1920","height":"1080"}.
				JSONObject sub = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_RESOLUTION);
				if (sub == null) {
					return -1;
				}
				AddItemToObject(sub, DC_ITEM_DEVICEINFO_RESOLUTION_WIDTH, DC_STRING, var);				
			}				
				break;

			case DC_ID_DEVICEINFO_RESOLUTION_HEIGHT:
			{
				JSONObject sub = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_RESOLUTION);
				if (sub == null) {
					return -1;
				}
				AddItemToObject(sub, DC_ITEM_DEVICEINFO_RESOLUTION_HEIGHT, DC_STRING, var);				
			}				
				break;

			default:
				break;
		}

		return 0;			
	}

    /**
     * Copies the payload to jsontext.txt under the external storage root. Empty text writes
     * nothing and leaves any earlier file in place. Errors are logged and never passed on, so Post
     * goes on to send the data even if the file write fails.
     */
    private void WriteToFile(String text){  
    	if(text.length() == 0)
    		return;
        String fileName = Environment.getExternalStorageDirectory().getPath() + "/jsontext.txt";
        File file = new File(fileName);
        // Deleting first means each Post replaces the file instead of adding to it. If
        // createNewFile fails, the failure is only logged, and FileOutputStream still tries to
        // open the path.
        if(file.exists()) file.delete();
        
        try {  
            file.createNewFile();  
        } catch (IOException e) {
           Log.d("ammfDatacollection", e.getMessage());  
           e.printStackTrace();
        }  
        FileOutputStream fout = null;
        try{  
            fout = new FileOutputStream(file);
            // getBytes() with no argument encodes in the platform's default charset.
            byte [] bytes = text.getBytes();
            fout.write(bytes);
            fout.flush();
            fout.close();
        }  
        catch(FileNotFoundException e){  
        	Log.d("ammfDatacollection", e.getMessage());
            e.printStackTrace();
        }  
        catch(IOException e){         		
        	Log.d("ammfDatacollection", e.getMessage());
            e.printStackTrace();  
        }  
        finally {
            // Closes the stream again on every path, so it is also released when write or flush
            // throws before the close in the try block.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
   }   
    
    /**
     * Serializes the tree once, so the file and the sent payload are the same text. The method
     * returns -1 only if PostUtils.Post throws, and 0 otherwise; file errors do not change the
     * result.
     */
    public int Post(){
        if (m_jsonRoot == null)
        	return -1;

		String text = m_jsonRoot.toString();
		WriteToFile(text);

		try {
			PostUtils.Post(text);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

    /**
     * Sends an ID to a setter by strict range checks and returns that setter's status. IDs outside
     * both ranges return 0 and store nothing. JSONException from a setter passes to the caller.
     */
    public int SetItems(int item, Object var) throws JSONException {
		if (m_jsonRoot == null) {
			m_jsonRoot = new JSONObject();
		}

		// Both bounds are exclusive. For example, 4108 (resolution width) goes to SetDeviceInfo,
		// while 8192, the app base, matches neither test and returns 0.
		if ((item > DC_ID_DEVICEINFO_BASE) && (item < DC_ID_APPINFO_BASE)) {
			return SetDeviceInfo(item, var);
		} else if ((item > DC_ID_APPINFO_BASE) && (item < DC_ID_PLAYRECORDS_BASE)) {
			return SetAppInfo(item, var);
		} else {
			return 0;
		}
	}
}
