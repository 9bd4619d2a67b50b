/*
 * Holds an id and a title, printed by toString as "title (id)". For example, title Work and id 3
 * print as "Work (3)".
 */
package com.talberel.sara2;

public class GroupInfo {
     String id;
     String title;
 
    public GroupInfo() {}
 
    public GroupInfo(String _id, String _title)
    {
         this.id = _id;
         this.title = _title;
    }
 
    @Override
    public String toString() {
         return title + " (" + id + ")";
    }
 
     public String getId()
    {
         return this.id;
    }
 
     public String getTitle()
    {
         return this.title;
    }
 
}
