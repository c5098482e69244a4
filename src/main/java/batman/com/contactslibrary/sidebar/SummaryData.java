/*
 * Holds sidebar rows as five parallel lists indexed by position: icon id, type code, name, count
 * text and tag. The lists are kept as passed, so later changes by the caller show through.
 */
package batman.com.contactslibrary.sidebar;

import java.util.ArrayList;

//********************************************************************************
public class SummaryData
{
    //--------------------------
    ArrayList<Integer>    iconIds;
    ArrayList<Integer>    types;
    ArrayList<String >    names;
    ArrayList<String>     countTexts;
    ArrayList<String>     tags;

    //************************************************************
    public SummaryData(ArrayList<Integer> iconids,ArrayList<Integer> types,ArrayList<String> names,ArrayList<String> countTexts,
                       ArrayList<String> tags)
    {
        this.iconIds=iconids;
        this.types=types;
        this.names=names;
        this.countTexts=countTexts;
        this.tags=tags;
    }

    //*------------------------------------------------------------------------------------
    public int       getCount(){return  names.size();}//not necessary all same,but assumed..
    /**
     * The count comes from names only, so each other list must be at least as long, or its getter
     * throws IndexOutOfBoundsException for the last rows.
     */
    public Integer   getIconId( int pos ){return  iconIds.get(pos);}
    public Integer   getType(  int pos ){return  types.get(pos);}
    public String    getName(  int pos ){return  names.get(pos);}
    public String    getCountText( int pos ){return  countTexts.get(pos);}
    public String    getTag( int pos ){return  tags.get(pos);}

}//end-class
