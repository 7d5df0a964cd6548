/*
 * A selectable MediaStore bucket: display name, directory path, image count and the image used as
 * cover, filled in through public fields by ImageGalleryHelper.queryFolders.
 */
package com.aldato.dududiary.imagechoose;

import com.aldato.dududiary.list.Selectable;

public class ImageFolder implements Selectable{

    public String folderPath;
    public String name;
    public int folderId = -1;
    public int count = 0;
    public ImageItem cover;
    
    private boolean selected;
    
    public String getFolderPath() {
        return folderPath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getCoverUri() {
        // The cover URI is the raw path with a "file:" prefix, or null when no cover is set.
        if(cover != null) {
            return "file:" + cover.path;
        }
        return null;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean selected() {
        return selected;
    }

    @Override
    public void toggle() {
        selected = !selected;
    }
}
