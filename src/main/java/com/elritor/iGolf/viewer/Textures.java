package com.elritor.iGolf.viewer;

/**
 * Holds one integer texture id per kind of map feature in static fields, so a single set of ids
 * serves every caller. Setters store ids without checks. Each getter throws a RuntimeException
 * while its id is still 0, so every id a caller reads must be set beforehand. The ids are
 * independent, and setting one kind does nothing for the others.
 */
public class Textures
{
	/**
	 * 0 is the unset marker: a getter cannot tell a never-set id from one set to 0, and it throws
	 * for both.
	 */
	public static int getTexBackground()
	{
		if(texBackground == 0)
		{
			// The exception is unchecked, so callers need no throws clause and the failure appears
			// at the first read of the missing id.
			throw new RuntimeException("Please call setTexBackground(int texid) before using the viewer");
		}
		return texBackground;
	}
	public static int getTexBridge()
	{
		if(texBridge == 0)
		{
			throw new RuntimeException("Please call setTexBridge(int texid) before using the viewer");
		}
		return texBridge;
	}
	public static int getTexBunker()
	{
		if(texBunker == 0)
		{
			throw new RuntimeException("Please call setTexBunker(int texid) before using the viewer");
		}
		return texBunker;
	}
	public static int getTexCallout()
	{
		if(texCallout == 0)
		{
			throw new RuntimeException("Please call setTexCallout(int texid) before using the viewer");
		}
		return texCallout;
	}
	public static int getTexCentralPath()
	{
		if(texCentralPath == 0)
		{
			throw new RuntimeException("Please call setTexCentralPath(int texid) before using the viewer");
		}
		return texCentralPath;
	}
	public static int getTexClubHouse()
	{
		if(texClubHouse == 0)
		{
			throw new RuntimeException("Please call setTexClubHouse(int texid) before using the viewer");
		}
		return texClubHouse;
	}
	public static int getTexCreek()
	{
		if(texCreek == 0)
		{
			throw new RuntimeException("Please call setTexCreek(int texid) before using the viewer");
		}
		return texCreek;
	}
	public static int getTexCurrentLocation()
	{
		if(texCurrentLocation == 0)
		{
			throw new RuntimeException("Please call setTexCurrentLocation(int texid) before using the viewer");
		}
		return texCurrentLocation;
	}
	public static int getTexCursor()
	{
		if(texCursor == 0)
		{
			throw new RuntimeException("Please call setTexCursor(int texid) before using the viewer");
		}
		return texCursor;
	}
	/**
	 * Each getter checks only its own field, so setting the fairway id, for example, does not let
	 * getTexGreen pass.
	 */
	public static int getTexFairway()
	{
		if(texFairway == 0)
		{
			throw new RuntimeException("Please call setTexFairway(int texid) before using the viewer");
		}
		return texFairway;
	}
	public static int getTexFlag()
	{
		if(texFlag == 0)
		{
			throw new RuntimeException("Please call setTexFlag(int texid) before using the viewer");
		}
		return texFlag;
	}
	public static int getTexGreen()
	{
		if(texGreen == 0)
		{
			throw new RuntimeException("Please call setTexGreen(int texid) before using the viewer");
		}
		return texGreen;
	}
	public static int getTexLake()
	{
		if(texLake == 0)
		{
			throw new RuntimeException("Please call setTexLake(int texid) before using the viewer");
		}
		return texLake;
	}
	public static int getTexLava()
	{
		if(texLava == 0)
		{
			throw new RuntimeException("Please call setTexLava(int texid) before using the viewer");
		}
		return texLava;
	}
	public static int getTexOcean()
	{
		if(texOcean == 0)
		{
			throw new RuntimeException("Please call setTexOcean(int texid) before using the viewer");
		}
		return texOcean;
	}
	public static int getTexPerimeter()
	{
		if(texPerimeter == 0)
		{
			throw new RuntimeException("Please call setTexPerimeter(int texid) before using the viewer");
		}
		return texPerimeter;
	}
	public static int getTexPond()
	{
		if(texPond == 0)
		{
			throw new RuntimeException("Please call setTexPond(int texid) before using the viewer");
		}
		return texPond;
	}
	/**
	 * Example: after setTexSand(7) this returns 7, and after setTexSand(0) it throws again.
	 */
	public static int getTexSand()
	{
		if(texSand == 0)
		{
			throw new RuntimeException("Please call setTexSand(int texid) before using the viewer");
		}
		return texSand;
	}
	public static int getTexTeebox()
	{
		if(texTeebox == 0)
		{
			throw new RuntimeException("Please call setTexTeebox(int texid) before using the viewer");
		}
		return texTeebox;
	}
	public static int getTexTree()
	{
		if(texTree == 0)
		{
			throw new RuntimeException("Please call setTexTree(int texid) before using the viewer");
		}
		return texTree;
	}
	/**
	 * The message names the matching setter, the only code outside the field declarations that
	 * writes this private field.
	 */
	public static int getTexWater()
	{
		if(texWater == 0)
		{
			throw new RuntimeException("Please call setTexWater(int texid) before using the viewer");
		}
		return texWater;
	}
	
	/**
	 * Setters overwrite without checking. A later call replaces an earlier id, passing 0 puts the
	 * kind back into the unset state that makes its getter throw, and negative ids are stored as
	 * given.
	 */
	public static void setTexBackground(int texBackground)
	{
		Textures.texBackground = texBackground;
	}
	public static void setTexBridge(int texBridge)
	{
		Textures.texBridge = texBridge;
	}
	public static void setTexBunker(int texBunker)
	{
		Textures.texBunker = texBunker;
	}
	public static void setTexCallout(int texCallout)
	{
		Textures.texCallout = texCallout;
	}
	public static void setTexCentralPath(int texCentralPath)
	{
		Textures.texCentralPath = texCentralPath;
	}
	public static void setTexClubHouse(int texClubHouse)
	{
		Textures.texClubHouse = texClubHouse;
	}
	public static void setTexCreek(int texCreek)
	{
		Textures.texCreek = texCreek;
	}
	public static void setTexCurrentLocation(int texCurrentLocation)
	{
		Textures.texCurrentLocation = texCurrentLocation;
	}
	public static void setTexCursor(int texCursor)
	{
		Textures.texCursor = texCursor;
	}
	public static void setTexFairway(int texFairway)
	{
		Textures.texFairway = texFairway;
	}
	public static void setTexFlag(int texFlag)
	{
		Textures.texFlag = texFlag;
	}
	public static void setTexGreen(int texGreen)
	{
		Textures.texGreen = texGreen;
	}
	public static void setTexLake(int texLake)
	{
		Textures.texLake = texLake;
	}
	public static void setTexLava(int texLava)
	{
		Textures.texLava = texLava;
	}
	public static void setTexOcean(int texOcean)
	{
		Textures.texOcean = texOcean;
	}
	public static void setTexPerimeter(int texPerimeter)
	{
		Textures.texPerimeter = texPerimeter;
	}
	public static void setTexPond(int texPond)
	{
		Textures.texPond = texPond;
	}
	public static void setTexSand(int texSand)
	{
		Textures.texSand = texSand;
	}
	public static void setTexTeebox(int texTeebox)
	{
		Textures.texTeebox = texTeebox;
	}
	public static void setTexTree(int texTree)
	{
		Textures.texTree = texTree;
	}
	public static void setTexWater(int texWater)
	{
		// No method here clears the ids, so they stay as set until a setter is called again.
		Textures.texWater = texWater;
	}
	
	/**
	 * Each field starts at 0, the value the getters reject, so at first every texture counts as
	 * unset.
	 */
	private static int texBackground = 0;
	private static int texBridge = 0;
	private static int texBunker = 0;
	private static int texCallout = 0;
	private static int texCentralPath = 0;
	private static int texClubHouse = 0;
	private static int texCreek = 0;
	private static int texCurrentLocation = 0;
	private static int texCursor = 0;
	private static int texFairway = 0;
	private static int texFlag = 0;
	private static int texGreen = 0;
	private static int texLake = 0;
	private static int texLava = 0;
	private static int texOcean = 0;
	private static int texPerimeter = 0;
	private static int texPond = 0;
	private static int texSand = 0;
	private static int texTeebox = 0;
	private static int texTree = 0;
	private static int texWater = 0;
}
