/*
 * A download task with id, name, address, total size, completed amount and state. downState starts
 * null, not none, so callers must handle an unset state.
 */
package cn.cw.unionsdk.model;

public class DownLoad {

	/**任务id**/
	private long id;
	
	/**任务名称**/
	private String name;
	
	/**下载地址**/
	private String downUrl;
	
	/**大小**/
	private long totalSize;
	
	/**下载状态**/
	private DownloadState downState;
	
	/**完成数量**/
	private long curDown;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public DownloadState getDownState() {
		return downState;
	}

	public void setDownState(DownloadState downState) {
		this.downState = downState;
	}

	public long getCurDown() {
		return curDown;
	}

	public void setCurDown(long curDown) {
		this.curDown = curDown;
	}

	/**
	 * 资源下载状态
	 * 
	 */
	public enum DownloadState {
		/**
		 * none, finish and start show an empty label through getShow; only stop, wait and failed
		 * have text.
		 */
		none(""),
		finish(""),
		start(""),
		stop("已停止"),
		wait("等待中"),
		failed("失败");
		
		private String label;

		private DownloadState(String show) {
			this.label = show;
		}

		public String getShow() {
			return this.label;
		}

		public static DownloadState fromName(String name) {
			DownloadState state = DownloadState.none;
			try {
				// valueOf is case-sensitive and throws for unknown names or null; the exception is
				// caught and the none set above is returned.
				state = DownloadState.valueOf(name);
			} catch (Exception e) {
			}
			return state;
		}
	}
}
