/*
 * Saves a loaded thumbnail to a cache file in the background and links it to matching video
 * records. The file name is derived from the URI passed as the first parameter, and the bitmap is
 * written as JPEG at quality 100. It then updates the database for each non-blank video whose
 * thumbnail equals that URI.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.util.BitmapUtils;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.bean.VideoFileInfo;

import java.io.IOException;
import java.sql.SQLException;

public class ThumbnailSaveTask extends AsyncTask<String, Void, String> {

	public final CloudVideoAdapter2 adapter;
	public final Bitmap thumbnail;

	public ThumbnailSaveTask(CloudVideoAdapter2 adapter, Bitmap thumbnail) {
		super();
		this.adapter = adapter;
		this.thumbnail = thumbnail;
	}

	@Override
	public String doInBackground(String... params) {
		String uri = params[0];
		final String cachFileThumbnailName = VideoFileInfo.getCachFileThumbnailName(CloudVideoAdapter2.contextOf(adapter), uri);
		try {
			BitmapUtils.saveJpeg(CloudVideoAdapter2.contextOf(adapter), cachFileThumbnailName, thumbnail, 100);
		} catch (IOException e) {
			e.printStackTrace();
			// If the save fails, returns before any record is changed, so no record points to a
			// missing file.
			return uri;
		}
		for (int i = 0; i < CloudVideoAdapter2.videoListOf(adapter).size(); i++) {
			VideoFileInfo f = (VideoFileInfo) CloudVideoAdapter2.videoListOf(adapter).get(i);
			if (!f.isBlank()) {
				if (f.getThumbnail().equals(uri)) {
					f.setLocalthumbnail(cachFileThumbnailName);
					Dao<VideoFileInfo, Integer> videoDao = VideoFileInfo.getDao();
					try {
						videoDao.update(f);
					} catch (SQLException e) {
						// A failed update is only logged, and the loop goes on to the remaining
						// videos.
						e.printStackTrace();
					}
				}
			}
		}
		return uri;
	}

}
