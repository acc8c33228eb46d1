/*
 * Modal, undecorated dialog that lists the current client's attachment files, lets the user pick
 * one or upload a new one, and returns the pick to the caller. getAnexoLaudo builds the bucket and
 * folder, then shows the dialog. setVisible blocks until OK or Cancel hides it, and the call
 * returns the stored selection. atualizaInterface reloads the shared list arquivos through
 * LaudoUtils.getAnexos and rebuilds the table. The table model and renderer both read rows from
 * that list and strip the folder prefix for display. An upload stores the chosen file under the
 * folder and then reloads the list.
 */
package elleren.visao.laudo;

import ceresonemodel.users.Cliente;
import ceresonemodel.utils.S3Aws;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ParametrosCeres2;
import elleren.impressoes.LaudoUtils;
import elleren.utils.ManipulaArquivos;
import elleren.visao.MenuApp2;

import org.jets3t.service.model.S3Object;

public class FrmSelecionarAnexo extends java.awt.Dialog {

    /**
     * Allowed file suffixes, used both to fetch the listing and to filter the upload chooser.
     */
    private String extensoes[];
    /**
     * Upload destination only; the listing itself comes from LaudoUtils.getAnexos.
     */
    private String bucket;
    /**
     * Folder prefix used as the upload key prefix and stripped from names when shown.
     */
    private String path;
    /**
     * Result read by getAnexoLaudo after the dialog closes; set only by OK, cleared by Cancel.
     */
    private S3Object arquivo;
    private File novo;
    /**
     * Backing list shared by the table model, renderer and OK handler; replaced on every refresh.
     */
    private List<S3Object> arquivos = new ArrayList<S3Object>();

    /**
     * Cria o formulário de seleção de anexo.
     *
     * @param bucket
     * @param path
     * @param extensoes
     */
    public FrmSelecionarAnexo(String bucket,String path, String[] extensoes) {
        super(MenuApp2.getInstance(), true);
        this.bucket = bucket;
        this.path = path;
        this.extensoes = extensoes;
        initComponents();
        // Obtendo o tamanho da tela do computador  
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // Overrides the size that pack() chose in initComponents. The window is therefore
        // recentred below, since the earlier centring used the packed size.
        super.setSize(500, 500);
        // Determina o novo local da janela  
        int x = (screenSize.width - this.getWidth()) / 2;
        // Example: on a 1920x1080 screen, x = (1920-500)/2 = 710 and y = (1080-500)/2 = 290.
        int y = (screenSize.height - this.getHeight()) / 2;
        // Muda a localização da janela  
        this.setLocation(x, y);
        this.btOK.setIcon(MenuApp2.ICON_OK);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btUpload.setIcon(MenuApp2.ICON_CLOUD_UPLOAD);
        atualizaInterface();

    }

    public static S3Object getAnexoLaudo(String extensoes[]) {
        Cliente cliente = (Cliente) MenuApp2.getInstance().getCliente();
        
        String bucket = "elleren";
        // The trailing slash matters because the upload appends the file name directly to this
        // prefix.
        String path = "templates/anexos/"+cliente.nome4DiretorioS3()+"/";
                
        FrmSelecionarAnexo frm = new FrmSelecionarAnexo(bucket,path, extensoes);
        // The dialog is modal, so this call blocks until a button handler hides and disposes it.
        frm.setVisible(true);
        // Null when the user cancelled.
        return frm.arquivo;
    }

    private void atualizaInterface() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Cliente cliente = MenuApp2.getInstance().getCliente();

            arquivos = LaudoUtils.getAnexos(cliente, extensoes);
            // The border title shows how many files were found, for example "Selecione Arquivo
            // (3)".
            pnDados.setBorder(BorderFactory.createTitledBorder("Selecione Arquivo (" + arquivos.size() + ")"));
            
              // Must stay off before setModel. Otherwise JTable rebuilds default columns from the
              // model and discards the custom column model with its renderer and header.
              this.tbl.setAutoCreateColumnsFromModel(false);
            this.tbl.setRowHeight(ParametrosCeres2.getRowHeight());
            this.tbl.setColumnModel(new ArquivosColumnModel());
            this.tbl.setModel(new ArquivosTableModel());
            this.tbl.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);

        } finally {
            // Runs even when loading fails, so the wait cursor never sticks.
            this.setCursor(null);
        }


    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        pnDados = new JPanel();
        jPanel7 = new JPanel();
        lbTitulo = new JLabel();
        pnbt = new JPanel();
        btOK = new JButton();
        btUpload = new JButton();
        btCancelar = new JButton();
        pnPrincipal = new JPanel();
        jScrollPane1 = new JScrollPane();
        // MyTable adds the alternating row colours.
        tbl = new MyTable();

        // Keeps this dialog from being blocked by other application-modal dialogs.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        // With no title bar there is no window close button, so only OK and Cancel can end the
        // dialog.
        setUndecorated(true);

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createTitledBorder("Selecione Arquivo"));
        pnDados.setPreferredSize(new Dimension(600, 600));
        pnDados.setLayout(new GridBagLayout());

        jPanel7.setLayout(new GridBagLayout());

        lbTitulo.setFont(new Font("Tahoma", 0, 18));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        jPanel7.add(lbTitulo, gridBagConstraints);

        pnbt.setLayout(new GridLayout(1, 0));

        btOK.setText("OK");
        btOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btOKActionPerformed(evt);
            }
        });
        pnbt.add(btOK);

        btUpload.setText("Eniar arquivo");
        btUpload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btUploadActionPerformed(evt);
            }
        });
        pnbt.add(btUpload);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnDados.add(jPanel7, gridBagConstraints);

        pnPrincipal.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pnPrincipal.setMinimumSize(new Dimension(400, 23));
        pnPrincipal.setPreferredSize(new Dimension(350, 23));
        pnPrincipal.setLayout(new BorderLayout());

        jScrollPane1.setViewportView(tbl);

        pnPrincipal.add(jScrollPane1, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnDados.add(pnPrincipal, gridBagConstraints);

        add(pnDados, BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void btOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btOKActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Without a selection the method returns early; the finally block still restores the
            // cursor.
            if (tbl.getSelectedRow() == -1) {
                JOptionPane.showMessageDialog(this, "Selecione um arquivo!", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            ArquivosTableModel model = (ArquivosTableModel) tbl.getModel();
            // No row sorter is installed, so the selected view row is also the index into
            // arquivos.
            arquivo = model.getValor(tbl.getSelectedRow());
            setVisible(false);
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btOKActionPerformed

    private void btCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        // Cleared so that getAnexoLaudo returns null even if a value was stored earlier.
        arquivo = null;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    private void btUploadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btUploadActionPerformed
        try {
            // Any failure from the chooser or the upload ends up in the error dialog below.
            getArquivo();

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btUploadActionPerformed

    public void getArquivo() throws Exception {
        JFileChooser dlg = new JFileChooser();
        dlg.setDialogTitle("Selecione um arquivo.");
        dlg.setFileFilter(new Filtro());

        // Nothing happens if the user cancels the chooser.
        if (dlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                novo = dlg.getSelectedFile();
                if (novo != null) {
                    try {

                        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // The key is the folder plus the lower-cased file name, for example
                        // "templates/anexos/c/" + "Modelo.XLSX" gives
                        // "templates/anexos/c/modelo.xlsx".
                        S3Aws.salvar(ManipulaArquivos.getBytesFromFile(novo), this.path + novo.getName().toLowerCase(), null, this.bucket);
                        JOptionPane.showMessageDialog(this, "Arquivo enviado!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                        // Reloads the listing so the uploaded file appears in the table.
                        atualizaInterface();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new Exception("Não foi possível carregar o arquivo \n" + e.getMessage());
                    } finally {
                        this.setCursor(null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                throw new Exception("Não foi possível carregar o arquivo \n" + e.getMessage());
            }
        }

    }

    /**
     * Chooser filter that shows folders plus files of at most 5 MB whose names end in one of the
     * allowed suffixes.
     */
    private class Filtro extends FileFilter {

        String descricao = "Máximo 5MB : ";

        public Filtro() {
            // Example: suffixes {"xlsx", "jasper"} give the description "Máximo 5MB : xlsx jasper
            // ".
            if (extensoes != null) {
                for (String s : extensoes) {                
                    descricao += s + " ";
                }
            }

        }

        @Override
        public String getDescription() {
            return descricao;
        }

        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                // Directories are always accepted so the user can navigate.
                return true;
            }

            long tamanhoBytes = f.length();
            // The limit is 5 x 1048576 = 5,242,880 bytes; a larger file is hidden whatever its
            // name.
            double tamanhoMB = (double) tamanhoBytes / (1024 * 1024);
            if (tamanhoMB > 5) {
                return false;
            }

            for (String s : extensoes) {
                // Only the file name is lower-cased, so a suffix matches only if it is written in
                // lower case.
                if (f.getName().toLowerCase().endsWith(s)) {
                    return true;
                }
            }
            return false;

        }
    }

    /**
     * One-column, read-only view over the shared arquivos list.
     */
    private class ArquivosTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {

                S3Object obj = arquivos.get(rowIndex);
                String s = null;
                switch (columnIndex) {
                    case 0:
                        // Removes the folder prefix, so "templates/anexos/c/laudo.jasper" shows as
                        // "laudo.jasper".
                        s = obj.getName().replace(path, "");
                        break;
                    default:
                        return null;
                }
                return s;
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(
                        null,
                        e.getMessage(),
                        "Erro!",
                        JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        @Override
        public int getRowCount() {
            return arquivos.size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        /**
         * Returns the object behind a row; the OK handler and the renderer both use it.
         */
        public S3Object getValor(int rowIndex) {
            return arquivos.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Returning false keeps a double-click from opening a cell editor on the name.
            return false;
        }
    }

    private class ArquivosColumnModel extends DefaultTableColumnModel {

        public ArquivosColumnModel() {
            super();

            // Single column bound to model column 0, with a minimum width of 300 pixels and the
            // custom renderer.
            this.addColumn(criaColuna(0, "Registros", 300));

        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                col.setCellRenderer(new ArquivosRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return col;

        }
    }

    /**
     * Draws each cell from the row's S3Object rather than the cell value, and adds an icon for
     * xlsx and jasper files.
     */
    private class ArquivosRenderer extends DefaultTableCellRenderer {

        public ArquivosRenderer() {
            super();

        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            //Obtém o valor referente a linha
            Object dado = ((ArquivosTableModel) table.getModel()).getValor(row);

            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);

            // The name is re-derived here with the same prefix stripping as the table model.
            if (S3Object.class.isInstance(dado)) {
                
                S3Object s3 = (S3Object) dado;                
                label.setText(s3.getName().replace(path, ""));

                if (s3.getName().toLowerCase().endsWith("xlsx")) {
                    label.setIcon(MenuApp2.ICON_FILE_EXCEL);
                } else if (s3.getName().toLowerCase().endsWith("jasper")) {
                    label.setIcon(MenuApp2.ICON_FILE_JASPER);
                }

            }

            return label;
        }
    }

    private class MyTable extends JTable {

        public MyTable() {
            super();
        }

        public MyTable(TableModel model) {
            super(model);
        }

        /**
         * Paints even rows white and odd rows light grey (240, 240, 240).
         */
        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);

            //  Alterna a cor das linhas (branco/cinza) se a linha não estiver selecionada
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(240, 240, 240));
                c.setBackground(colour);
            }

            return c;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btCancelar;
    private JButton btOK;
    private JButton btUpload;
    private JPanel jPanel7;
    private JScrollPane jScrollPane1;
    private JLabel lbTitulo;
    private JPanel pnDados;
    private JPanel pnPrincipal;
    private JPanel pnbt;
    private JTable tbl;
    // End of variables declaration//GEN-END:variables
}
