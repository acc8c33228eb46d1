/*
 * Panel opened as a tab that shows the laboratory client's name and plan and lets the user pick
 * two logo images. Choosing an image uploads it with S3Aws at once and puts the resulting key in a
 * read-only field. Salvar copies both keys into the Cliente and writes it through
 * ElleRen.DAO_CERES_, while Fechar closes the tab. The Cliente is taken from MenuApp2 when the
 * panel is created.
 */
package elleren.visao;

import ceresonemodel.users.Cliente;
import ceresonemodel.utils.S3Aws;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import elleren.ElleRen;

/**
 * Configurações do laboratório (banco ceres, tabela cliente): logotipos dos laudos, guardados no S3.
 * O nome e o plano são só exibidos.
 */
public class FrmConfigurarLaboratorio extends JPanel {

    /**
     * Read once when the panel is built; the displayed fields and the saved update all work on
     * this object.
     */
    private Cliente cliente = MenuApp2.getInstance().getCliente();

    public FrmConfigurarLaboratorio() {
        // initComponents must run first because it creates the buttons and text fields that the
        // lines below use.
        initComponents();
        this.btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        this.btLogo.setIcon(MenuApp2.ICON_PASTA);
        this.btLogoMini.setIcon(MenuApp2.ICON_PASTA);
        // The fields start with the stored values, so Salvar writes the current logo keys back
        // unchanged when no new image was chosen.
        txtNome.setText(cliente.getNome());
        txtPlano.setText(cliente.getCeres2_versao());
        txtLogo.setText(cliente.getCeres2_logo());
        txtLogoMini.setText(cliente.getCeres2_logo_mini());
    }

    /** Envia a imagem escolhida ao S3 e devolve a sua chave. */
    private String enviarImagem(String nome) throws Exception {
        JFileChooser dlg = new JFileChooser();
        dlg.setFileFilter(new FileNameExtensionFilter("Imagens", "png", "jpg", "jpeg", "gif"));
        // Cancelling the dialog returns null, which the button handlers treat as no change.
        if (dlg.showOpenDialog(MenuApp2.getInstance()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File arquivo = dlg.getSelectedFile();
        // The key groups uploads under the client's directory name and prefixes the file name with
        // the logo kind: a file marca.png chosen as the main logo gets templates/anexos/, then the
        // client directory, then logo_marca.png.
        String id = "templates/anexos/" + cliente.nome4DiretorioS3() + "/" + nome + "_" + arquivo.getName();
        // The upload runs now, before Salvar is pressed; the JDK's content-type guess can be null
        // for unknown file types.
        S3Aws.salvar(Files.readAllBytes(arquivo.toPath()), id, Files.probeContentType(arquivo.toPath()), MenuApp2.BUCKET);
        return id;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        pnDados = new JPanel();
        lbNome = new JLabel();
        txtNome = new JTextField();
        lbPlano = new JLabel();
        txtPlano = new JTextField();
        lbLogo = new JLabel();
        txtLogo = new JTextField();
        btLogo = new JButton();
        lbLogoMini = new JLabel();
        txtLogoMini = new JTextField();
        btLogoMini = new JButton();
        pnbt = new JPanel();
        btSalvar = new JButton();
        btCancelar = new JButton();

        setLayout(new BorderLayout());

        pnDados.setBorder(BorderFactory.createTitledBorder("Configurações do Laboratório"));
        pnDados.setLayout(new GridBagLayout());

        // The three arrays are parallel: index i gives the label, its caption and its field, all
        // placed on grid row i.
        JLabel[] labels = {lbNome, lbPlano, lbLogo, lbLogoMini};
        String[] textos = {"Laboratório:", "Plano:", "Logotipo:", "Logotipo reduzido:"};
        JTextField[] campos = {txtNome, txtPlano, txtLogo, txtLogoMini};
        for (int i = 0; i < labels.length; i++) {
            labels[i].setText(textos[i]);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnDados.add(labels[i], gridBagConstraints);

            // Every field is read-only, so the logo keys change only through the Escolher buttons.
            campos[i].setEditable(false);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnDados.add(campos[i], gridBagConstraints);
        }

        btLogo.setText("Escolher...");
        btLogo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btLogoActionPerformed(evt);
            }
        });
        // The logo buttons sit in column 2 on rows 2 and 3, beside their fields.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(btLogo, gridBagConstraints);

        btLogoMini.setText("Escolher...");
        btLogoMini.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btLogoMiniActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        // This cell takes all spare vertical space of the panel, and PAGE_START keeps the button
        // at the top of that tall row.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(btLogoMini, gridBagConstraints);

        add(pnDados, BorderLayout.CENTER);

        pnbt.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        pnbt.add(btSalvar);

        btCancelar.setText("Fechar");
        // Fechar closes the tab without copying the fields into the Cliente.
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuApp2.getInstance().closeTab();
            }
        });
        pnbt.add(btCancelar);

        add(pnbt, BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    private void btLogoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btLogoActionPerformed
        try {
            // The prefix logo tells this upload apart from logo_mini in the stored key.
            String id = enviarImagem("logo");
            if (id != null) {
                txtLogo.setText(id);
            }
        } catch (Exception e) {
            // Any failure, whether reading the file or uploading it, is shown in a dialog and
            // leaves the field as it was.
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao enviar imagem!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btLogoActionPerformed

    private void btLogoMiniActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btLogoMiniActionPerformed
        try {
            String id = enviarImagem("logo_mini");
            if (id != null) {
                txtLogoMini.setText(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao enviar imagem!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btLogoMiniActionPerformed

    private void btSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            // The wait cursor is reset in finally, so it clears on success and on error alike.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            cliente.setCeres2_logo(txtLogo.getText());
            cliente.setCeres2_logo_mini(txtLogoMini.getText());
            // The record to update is selected by a filter on the client's name; if this call
            // fails, the setters above have already changed the in-memory Cliente.
            ElleRen.DAO_CERES_.updateObject(cliente, "cliente?nome=eq." + cliente.getNome());
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Configurações salvas!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao salvar!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btCancelar;
    private JButton btLogo;
    private JButton btLogoMini;
    private JButton btSalvar;
    private JLabel lbLogo;
    private JLabel lbLogoMini;
    private JLabel lbNome;
    private JLabel lbPlano;
    private JPanel pnDados;
    private JPanel pnbt;
    private JTextField txtLogo;
    private JTextField txtLogoMini;
    private JTextField txtNome;
    private JTextField txtPlano;
    // End of variables declaration//GEN-END:variables
}
