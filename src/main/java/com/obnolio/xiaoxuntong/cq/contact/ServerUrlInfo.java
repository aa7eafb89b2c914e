/*
 * Holder for four URL strings and a row id; UrlInfoManager fills it from tab_url_info_table and
 * writes it back.
 */
package com.obnolio.xiaoxuntong.cq.contact;

public class ServerUrlInfo {
    private String url1;
    private String url2;
    private String url3;
    private String url4;
    /**
     * Set from the first column on load; saving writes row_id 0 whatever this holds, so the value
     * is never persisted.
     */
    private int rowId;
    public ServerUrlInfo() {
    	
    }
    
    public String getUrl1() {
		return url1;
	}
    
    public void setRowId(int rowId) {
		this.rowId = rowId;
	}
    
    public void setUrl1(String url1) {
		this.url1 = url1;
	}
    
    public String getUrl2() {
		return url2;
	}
    
    public void setUrl2(String url2) {
		this.url2 = url2;
	}
    
    public String getUrl3() {
		return url3;
	}
    
    public void setUrl3(String url3) {
		this.url3 = url3;
	}
    
    public String getUrl4() {
		return url4;
	}
    
    public void setUrl4(String url4) {
		this.url4 = url4;
	}
}
