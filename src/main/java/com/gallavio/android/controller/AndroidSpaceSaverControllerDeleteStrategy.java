package com.gallavio.android.controller;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.gallavio.android.source.media.AndroidMediaContentResolver;
import com.gallavio.client.controller.SpaceSaverController;
import com.gallavio.client.refreshable.RefreshablePlugin;

import java.io.File;

public class AndroidSpaceSaverControllerDeleteStrategy implements SpaceSaverController.DeleteStrategy{

    private Context context;

    public AndroidSpaceSaverControllerDeleteStrategy(Context context){
        this.context = context;
    }

    @Override
    public boolean deleteFile(RefreshablePlugin refreshablePlugin, String path) {
        //the path can be prepended with file://
        path = normalizePath(path);

        //first we try to delete the file using the content resolver on each
        //uri based on the specific refreshable plugin
        Uri[] uris = AndroidMediaContentResolver.getURIByRefreshablePlugin(refreshablePlugin);
        // Stops at the first URI whose row is deleted.
        for(Uri uri : uris){
            if(deleteFileWithBaseUri(path, uri)){
                return true;
            }
        }

        //if we cannot delete the file with the content resolver, try to
        //delete it directly
        try{
            File f = new File(path);
            if(f.exists()){
                return f.delete();
            }else {
                // f.exists() is false here, so a missing file reports failure.
                return f.exists();
            }
        }catch(Exception e){
            return false;
        }
    }

    private String normalizePath(String path){
        if(path.startsWith("file://")){
            return path.replace("file://", "");
        }
        return path;
    }

    private boolean deleteFileWithBaseUri(String path, Uri BASE_URI) {
        String[] PROJECTION = new String[] { MediaStore.MediaColumns._ID };
        ContentResolver cr = context.getContentResolver();

        // query for the file
        Cursor c = cr.query(BASE_URI, PROJECTION, MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
        if (c == null) {
            return false;
        }else if(c.getCount() == 0){
            c.close();
            return false;
        }

        c.moveToFirst();
        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
        c.close();

        Uri uri = ContentUris.withAppendedId(BASE_URI, id);
        int deleted = context.getContentResolver().delete(uri, null,null);
        if(deleted <= 0){
            // The file was not deleted
            return false;
        }

        return true;
    }
}
