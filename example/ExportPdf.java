// The report engine's part, one short start: ExportPdf out.pdf in.csv [in2.csv ...]
// One CSV file is exported as one page sized to the report; several as letter pages, one each.
import com.raqsoft.report.usermodel.GridCell;
import com.raqsoft.report.usermodel.GridReport;
import com.raqsoft.report.usermodel.IReport;
import com.raqsoft.report.usermodel.PageBuilder;
import com.raqsoft.report.usermodel.PagerInfo;
import com.view.pdf.PdfReport;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ExportPdf {
  public static void main(String[] args) throws Throwable {
    List<IReport> reports = new ArrayList<IReport>();
    // Index 0 is the output path, so the CSV inputs start at 1.
    for (int i = 1; i < args.length; i++) {
      reports.add(readCsv(args[i]));
    }
    // Every CSV is read before this opens, so an unreadable input throws before the output file is
    // created or truncated.
    try (OutputStream os = new FileOutputStream(args[0])) {
      PdfReport pdf = new PdfReport(os);
      if (reports.size() == 1) {
        pdf.export(reports.get(0));
      }
      else {
        // Several reports become one page each, laid out on the first report's paper.
        pdf.export(new PageBuilder(new PagerInfo(reports.get(0).getPrintSetup()), reports));
      }
      pdf.save();
    }
  }

  // A row a line, a cell a comma-separated field; empty fields stay empty cells.
  private static IReport readCsv(String file) throws Exception {
    List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
    int cols = 1;
    for (String line : lines) {
      // Limit -1 keeps trailing empty fields, so "a,," counts three columns. An empty file still
      // gets one column.
      cols = Math.max(cols, line.split(",", -1).length);
    }
    GridReport report = new GridReport(lines.size(), cols, 20, 80);
    for (int i = 0; i < lines.size(); i++) {
      String[] fields = lines.get(i).split(",", -1);
      for (int j = 0; j < cols; j++) {
        // Rows shorter than the widest get null cells, as empty fields do, so no text is drawn
        // there.
        GridCell cell = new GridCell(j < fields.length && fields[j].length() > 0 ? fields[j] : null);
        cell.setBorderColor(Color.GRAY);
        report.setCell(i + 1, j + 1, cell);
      }
    }
    return report;
  }
}
