package cn.fenvaro.video.player.datas;

/**
 * A folder of the Folders tab, named by its absolute path.
 */
public class FolderGroupListModel {

    /**
     * The folder's absolute path, which is also the group's label.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
