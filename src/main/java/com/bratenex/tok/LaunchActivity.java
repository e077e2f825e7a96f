/*
 * Gets the game's local files ready and then opens MainActivity. One second after creation, or
 * after a tap on the game button, checkUnzipMainScript decides whether to start at once or to
 * refresh. It bases that on the size of the extracted game folder, any leftover game.zip and any
 * version extras in the launching intent. A refresh unpacks the bundled games/mainScript.zip asset
 * without overwriting files, then preloadGame clears the old game.zip and downloadGameRes fetches
 * zipUrl on a new thread, retrying every second on failure. unzip expands the download beside
 * itself and deletes it, and startGame saves the version under "versionCtrl" before launching
 * MainActivity. The work runs on Timer and plain threads, and uiHandler and newUiHandler carry
 * progress and visibility to the UI thread.
 */
package com.bratenex.tok;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class LaunchActivity extends Activity {

	/**
	 * Only its directory part is used, through getFileDirByUrl, to build the local folder that
	 * extraction and download share.
	 */
	private final String gameUrl = "http://game.com/game/index.html";
	/**
	 * checkUnzipMainScript replaces this with versionUrl + version + ".zip" when the launching
	 * intent carries a versionUrl extra.
	 */
	private String zipUrl = "https://resources.example/resource.zip";
	/**
	 * Divisor for the download progress value; bytes written so far are divided by it.
	 */
	private int downLoadAssetsSize = 1600000;
	private final String preloadPath = "/sdcard/egretGame/";
	/**
	 * Compared with getDirSize, which returns megabytes, so this threshold is in MB.
	 */
	private final int nowPatchSize = 231;
	/**
	 * Filled from the intent's version extra; startGame saves it, or baseVersion when it is empty.
	 */
	private String version = "";
	/**
	 * Its first dot-separated part is the major number that reInstallPack compares with the saved
	 * version.
	 */
	private String baseVersion = "0.0.1";

	private Button btn_load;
	private Button btn_game;
	public ProgressBar progressBar_load;
	private TextView progressText;
	/**
	 * Set before each check so repeated game-button taps are ignored; in the shown code only
	 * unzip's failure paths clear it.
	 */
	private volatile boolean isChecking = false; // 检查或下载进行中

	private static String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"}; // 需要动态请求的权限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);

		btn_load = findViewById(R.id.btn_load);
		btn_game = findViewById(R.id.btn_game);
		progressText = findViewById(R.id.textView4);
		progressText.setVisibility(View.INVISIBLE);
		btn_load.setEnabled(false);
		progressBar_load = findViewById(R.id.progressBar2);
		progressBar_load.setVisibility(View.INVISIBLE);

		btn_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				preloadGame();
			}
		});

		btn_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores taps while a check, extraction or download is already running.
				if (isChecking) {
					return;
				}
				isChecking = true;
				btn_game.setEnabled(false);
				new java.util.Timer().schedule(new TimerTask() {
					public void run() {
						checkUnzipMainScript();
					}
				}, 1000);

			}
		});

		// 安卓6.0及以上动态申请存储权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The request is asynchronous; the delayed check below is scheduled whatever the
			// answer turns out to be.
			if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
				this.requestPermissions(permissions, 111);
			}
		}

		// 延迟一秒后检查资源
		isChecking = true;
		// The Timer thread runs the check off the UI thread, so its file work doesn't block
		// onCreate.
		new java.util.Timer().schedule(new TimerTask() {
			public void run() {
				checkUnzipMainScript();
			}
		}, 1000);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * msg.what carries a percentage; values above 100 are shown as 100% and also fill the bar.
	 */
	protected Handler uiHandler = new Handler () {
		@Override
		public void handleMessage(Message msg){
			if(msg.what > 100){
				progressText.setText("100%");
				progressBar_load.setProgress(100);
			}else {
				progressText.setText(msg.what+"%");
			}
		}
	};
	//设置下载ui显示与否
	protected Handler newUiHandler = new Handler () {
		@Override
		public void handleMessage(Message msg){
			// what 1 shows the progress text and bar; any other value hides them.
			if(msg.what == 1){
				progressText.setVisibility(View.VISIBLE);
				progressBar_load.setVisibility(View.VISIBLE);
			}else {
				progressText.setVisibility(View.INVISIBLE);
				progressBar_load.setVisibility(View.INVISIBLE);
			}
		}
	};
	/**
	 * 检测是否有解压包
	 */
	private void checkUnzipMainScript(){

		// Same folder as preloadPath + getFileDirByUrl(gameUrl), where extraction and download
		// both write.
		File checkUnzipPath = new File("/sdcard/egretGame/http/game.com/game");

		Intent intent = this.getIntent();
		String versionUrl = intent.getStringExtra("versionUrl");
		String newVersion = intent.getStringExtra("version");
		Boolean isSetUrl = false;
		// A versionUrl extra forces a refresh: an existing large folder without game.zip then
		// falls through to extraction and download instead of starting directly.
		if (!TextUtils.isEmpty(versionUrl)){
			zipUrl = versionUrl + newVersion + ".zip";
			version = newVersion;
			isSetUrl = true;
		}
		Log.d("zipUrl",zipUrl);
		if(checkUnzipPath.exists()) {
			double size = getDirSize(checkUnzipPath);
			Log.d("size", size+"");
			// Above nowPatchSize MB the folder is treated as already installed.
			if (size > nowPatchSize) {
				File delZipPath = new File("/sdcard/egretGame/http/game.com/game/game.zip");
				// A leftover game.zip is deleted and the size rechecked. The game then starts
				// directly only if the folder is still large and reInstallPack finds a saved
				// version with the same major number.
				if (delZipPath.exists()) {
					delZipPath.delete();
					if (getDirSize(checkUnzipPath)> nowPatchSize &&
							!reInstallPack()) {
						this.startGameDirect();
						return;
					}
				} else if (!isSetUrl) {
					this.startGameDirect();
					return;
				}
			} else {
				Log.d("unzipCheck", "begin to unzip" );
			}
		}

		try {

			// Posted through the handler because this runs on the Timer thread.
			newUiHandler.sendEmptyMessage(1);
			// The .nomedia file keeps the media scanner out of the game folder.
			addIgnore("/sdcard/egretGame/http/game.com/game/");
			InputStream is = null;
			String strOutPutPath =  preloadPath + getFileDirByUrl(gameUrl);
			File dir = new File(preloadPath + getFileDirByUrl(gameUrl));
			if(!dir.exists()){
				dir.mkdirs();
			}
			long totalSize  = 0;
			/*解压压缩文件的过程*/
			is = getAssets().open("games/mainScript.zip");
			ZipInputStream zis = new ZipInputStream(is);
			byte[] buffer = new byte[1024*1024];
			ZipEntry entry = zis.getNextEntry();
			// 使用1个1Mbuffer来保存每次读到的数据
			while (entry != null) {
				if (entry.isDirectory()) {
					File subDir = new File(strOutPutPath + File.separator + entry.getName());
					if (isInsideDir(dir, subDir) && !subDir.exists()) {
						subDir.mkdir();
					}
				} else {
					File targetFile = new File(strOutPutPath + File.separator + entry.getName());
					if(isInsideDir(dir, targetFile) && !targetFile.exists()){
						targetFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(targetFile);
						int len;
						// Reads to the end of the current entry; getNextEntry then moves on to the
						// next one.
						while ((len = zis.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
							totalSize += len;
							// Progress is bytes written times 100 over a fixed total: reaching
							// half that total sends 50, and uiHandler clamps anything above 100.
							uiHandler.sendEmptyMessage((int)(100*(totalSize)/69310873));
							progressBar_load.setProgress((int)(100*(totalSize)/69310873));
						}
						fos.close();
					}
				}
				entry = zis.getNextEntry();
			}

			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block always goes on to preloadGame, so an extraction error still leads
			// to the download step.
			Log.d("unzip1", "unzip1!!!!!success!!" );
			this.preloadGame();
		}
	}

	/**
	 * 预加载游戏资源
	 */
	private void preloadGame(){
		String zipDir = preloadPath + getFileDirByUrl(gameUrl);
		File zipDirFile = new File(zipDir);
		if(!zipDirFile.exists()){
			zipDirFile.mkdirs();
		}

		String delZipPath  = "/sdcard/egretGame/http/game.com/game/game.zip";
		File delZipPathFile = new File(delZipPath);
		// Deleting first matters because downloadGameRes opens game.zip in append mode, and a
		// partial file from an earlier try would otherwise be extended.
		if(delZipPathFile.exists()) {
			delZipPathFile.delete();
		}
		uiHandler.sendEmptyMessage(0);
		progressBar_load.setProgress(0);
		downloadGameRes(zipUrl,zipDir);
	}

	/**
	 * 下载资源zip包
	 * @param url
	 * @param zipDir
	 */
	private void downloadGameRes(String url, String zipDir) {
		String indexPath = "/sdcard/egretGame/http/game.com/game/index.html";
		File indexFile = new File(indexPath);
		// Without index.html the bundled files are not in place, so the whole check runs again
		// after a second instead of downloading.
		if (!indexFile.exists()){
			new java.util.Timer().schedule(new TimerTask() {
				public void run() {
					checkUnzipMainScript();
				}
			}, 1000);
			return;
		}
		String filePath = zipDir + "game.zip";
		final File file = new File(filePath);
		final String finalUrl = url;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Boolean isCompleted = true;
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;

				try {
					URL url = new URL(finalUrl);
					Log.d("zipUrl",finalUrl);
					conn = (HttpURLConnection )url.openConnection();
					// Any status other than 200 becomes an IOException, so it takes the same retry
					// path as network errors.
					int responseCode = conn.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						in = conn.getInputStream();
						out = new FileOutputStream(file,true);
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							float dataLength = file.length();

							// The cast applies to dataLength before the division, so the value
							// counts whole downLoadAssetsSize blocks in the file: 3,200,000 bytes
							// sends 2.
							uiHandler.sendEmptyMessage((int)dataLength/downLoadAssetsSize);
							progressBar_load.setProgress((int)dataLength/downLoadAssetsSize);
							Log.d("dataLength", String.valueOf(dataLength) );

						}
						uiHandler.sendEmptyMessage(100);
						progressBar_load.setProgress(100);
					} else {
						throw new IOException("HTTP " + responseCode);
					}

				} catch (Exception e) {
					e.printStackTrace();
					isCompleted = false;
					Log.d("downLoadErr", "try to downLoad again!");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
					// preloadGame deletes the partial zip and starts a new download thread; this
					// thread then ends without unzipping because isCompleted is false.
					preloadGame();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
						if (conn != null) {
							conn.disconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
						isCompleted = false;
						Log.d("unzip1","to redownload assets" );
					}
				}
				//解压游戏资源包并删除压缩包
				if(isCompleted) {
					unzip(file);
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * 解压游戏资源包
	 * @param file
	 */

	private void unzip(File file) {
		String outPutPath;
		// Entries are extracted beside the zip, straight into the game folder, overwriting files
		// that already exist.
		outPutPath = file.getParent() + "/";
		File outPutDir = new File(outPutPath);
		try {
			FileInputStream fileInput = new FileInputStream(file.getAbsolutePath());
			ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(fileInput));
			long totalSize = 0;
			ZipEntry zipEntry;
			uiHandler.sendEmptyMessage(0);
			progressBar_load.setProgress(0);
			while ((zipEntry = zipInput.getNextEntry()) != null) {


				try {
					int count = 4096;
					byte[] buffer = new byte[count];
					String entry = zipEntry.getName();
					File outFile = new File(outPutPath + entry);
					// Entries that resolve outside the game folder are skipped, and getNextEntry
					// discards their data.
					if (!isInsideDir(outPutDir, outFile)) {
						continue;
					}
					if (entry.endsWith("/")) {
						outFile.mkdirs();
					} else {
						// Parents are created here because an archive may list a file before its
						// directory entry.
						File file1 = new File(outFile.getParent());
						if (!file1.exists()) {
							file1.mkdirs();
						}
						FileOutputStream fileOutput = new FileOutputStream(outFile);
						BufferedOutputStream bufferOutput =new BufferedOutputStream(fileOutput, count);

						int readLen = 0;
						while (true) {
							readLen = zipInput.read(buffer, 0, count);
							if (readLen == -1) {
								break;
							}
							//向文件中写入字节
							bufferOutput.write(buffer, 0, readLen);
							totalSize += readLen;
							// Same percentage scheme as the asset extraction, with a different
							// fixed total.
							uiHandler.sendEmptyMessage((int)(100*(totalSize)/152309170));
							progressBar_load.setProgress((int)(100*(totalSize)/152309170));
							Log.d("dataLength", String.valueOf(totalSize) );
							Log.d("value", String.valueOf((int)(100*(totalSize))/152309170) );
						}

						// 通知缓冲流写到文件
						bufferOutput.flush();
						// 关闭输出流
						bufferOutput.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure on one entry abandons the extraction: the zip is kept, the game is
					// not started, and isChecking is cleared so a new check can run.
					isChecking = false;
					return;
				}
			}

			// 关闭zip输入流
			zipInput.close();
		} catch (Exception e) {
			e.printStackTrace();
			isChecking = false;
			return;
		}finally {
			// Runs on the failure returns too, so the bar shows full either way.
			uiHandler.sendEmptyMessage(100);
			progressBar_load.setProgress(100);
		}
		if(file.exists()) {
			file.delete();
		}
		// startGame starts an activity, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startGame();
			}
		});
	}

	/**
	 * Compares canonical paths so "..", symlinks and look-alike prefixes can't pass. With base
	 * /a/b, the entry "../c" resolves to /a/c and "/a/bc" lacks the separator, so both return
	 * false.
	 */
	private static boolean isInsideDir(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		return path.equals(base) || path.startsWith(base + File.separator);
	}

	private static String getFileDirByUrl(String url) {
		return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
	}
	//通过文件的路径读取文件size
	public long getZipTrueSize(String filePath) {
		// Sums the uncompressed sizes listed for every entry; returns 0 when the zip can't be
		// opened.
		long size = 0;
		ZipFile f;
		try {
			f = new ZipFile(filePath);
			Enumeration<? extends ZipEntry> en = f.entries();
			while (en.hasMoreElements()) {
				size += en.nextElement().getSize();
			}
			f.close();
		} catch (IOException e) {
            e.printStackTrace();
        }
		return size;
	}

	/**
	 * 直接启动游戏
	 */
	private void startGameDirect() {
		// Unlike startGame it saves no version; preloadPath goes along as an intent extra.
		Intent intent = new Intent(this,MainActivity.class);
		intent.putExtra("preloadPath", preloadPath);
		startActivity(intent);

		this.finish();
	}

	/**
	 * 启动游戏
	 */
	private void startGame() {
		// Records the installed package version, the intent's or else baseVersion, which
		// reInstallPack reads back on a later launch.
		if (!TextUtils.isEmpty(version)){
			Map<String,String> param = new HashMap<String,String>();
			param.put("version",version );
			CommonUtil.saveSettingNote(this,"versionCtrl",param);
			Log.d("version", "version:" + version);
		}else {
			Map<String,String> param = new HashMap<String,String>();
			param.put("version", baseVersion);
			CommonUtil.saveSettingNote(this,"versionCtrl",param);
			Log.d("version", "baseVersion:" + baseVersion);
		}



		Intent intent = new Intent(this,MainActivity.class);
		intent.putExtra("preloadPath", preloadPath);
		startActivity(intent);

		this.finish();
	}

	// 递归求取目录大小（MB）
	public static double getDirSize(File dir) {
		// 返回文件对象，所代表的文件或目录是否存在
		if (!dir.exists()) {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
			// A missing path counts as 0, which keeps it below nowPatchSize.
			return 0;
		}
		// 如果是文件对象，不是目录,返回文件的长度
		if (!dir.isDirectory()) {
			double l = dir.length();
			// Bytes become fractional megabytes: a 524,288-byte file adds 0.5.
			return l / 1024 / 1024;
		}
		double size = 0;
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {

			// Recursion adds every nested file's share to the total.
			size = size + getDirSize(files[i]);
		}
		return size;
	}

	// 创建.nomedia文件，避免媒体库扫描该目录
	private synchronized void addIgnore(String mediaDir) {
		File fileDir = new File(mediaDir);
		if (!fileDir.exists()) {
			// Creates the game folder if needed so the marker file can be placed in it.
			fileDir.mkdirs();
		}

		File noMediaFile = new File(mediaDir + "/" + ".nomedia");
		// 判断文件是否存在，如果存在就不做任何操作，如果不存在就创建该文件
		if (!noMediaFile.exists() || !noMediaFile.isFile()) {
			try {
				noMediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean reInstallPack(){
		// Reads the version that startGame saved.
		String version = CommonUtil.getSettingNote(this, "versionCtrl", "version");
		Log.d("reInstallPack",version);

		if (TextUtils.isEmpty(version)){
			Log.d("reInstallPack",version);
			// With nothing saved a reinstall is reported, so checkUnzipMainScript does not start
			// the game directly.
			return true;
		}else{
			String newVersion[] = version.split("\\.");
			String baseVersion[] = this.baseVersion.split("\\.");
			Log.d("reInstallPack", "" + newVersion + baseVersion);
			// Only the major part counts: a saved "1.4.2" against baseVersion "0.0.1" returns
			// true, while "0.9" returns false.
			boolean isInstall = !newVersion[0].equals(baseVersion[0]);
			return isInstall;
		}
	}



}
