// The report engine's stand-in: a report's export settings.
package com.raqsoft.report.usermodel;

public class ExportConfig {
  private boolean pdfHighPerformance, nobackImage, exportURL = true;
  private String pdfUserPassword, pdfOwnerPassword;
  private int pdfPrivilege = 3900; // every permission, which the exporter ignores

  public boolean getPDFHighPerformance() {
    return pdfHighPerformance;
  }

  public void setPDFHighPerformance(boolean highPerformance) {
    pdfHighPerformance = highPerformance;
  }

  public boolean getNobackImage() {
    return nobackImage;
  }

  public void setNobackImage(boolean noback) {
    nobackImage = noback;
  }

  public String getPDFUserPassword() {
    return pdfUserPassword;
  }

  public void setPDFUserPassword(String password) {
    pdfUserPassword = password;
  }

  public String getPDFOwnerPassword() {
    return pdfOwnerPassword;
  }

  public void setPDFOwnerPassword(String password) {
    pdfOwnerPassword = password;
  }

  public int getPDFPrivilege() {
    return pdfPrivilege;
  }

  public void setPDFPrivilege(int privilege) {
    pdfPrivilege = privilege;
  }

  public boolean isExportURL(String url) {
    return exportURL;
  }

  public void setExportURL(boolean export) {
    exportURL = export;
  }
}
