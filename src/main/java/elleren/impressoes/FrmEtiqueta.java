/*
 * Shows a modal dialog for printing sample labels and then generates the label report. The
 * constructor first builds the widgets and then loads the label forms that match the analysis id
 * and type, which fills cbModelo and enables or disables the print button. When the user prints,
 * the selected form supplies the report file and its parameters, with image parameters turned into
 * local paths. The sample list is expanded by etiquetas into one entry per label slot. Then the
 * dialog closes and Gerador.gerar fills and shows the report.
 */
package elleren.impressoes;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.formularios.Analise_formularios;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.FormatadorHTML;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import elleren.utils.TempDir;
import elleren.visao.MenuApp2;

/**
 * Impressão de etiquetas das amostras: escolha do modelo de etiqueta da análise,
 * da posição inicial na folha (para aproveitar folhas já usadas) e do número de
 * cópias por amostra; o modelo é preenchido com as amostras e mostrado.
 */
public class FrmEtiqueta extends JDialog {

    /**
     * Read both to build the visible list and, at print time, to build the label sequence; the
     * same list is used and is not copied here.
     */
    private final List<Amostra> amostras;
    private final long analise;
    /**
     * Used only as a filter in the forms query in carregaModelos.
     */
    private final String tipo;

    /**
     * Items are the forms returned by the query, in id order; the selected item decides which
     * report file and parameters imprimir uses.
     */
    private JComboBox<Analise_formularios> cbModelo;
    private JSpinner spPosicao;
    private JSpinner spCopias;
    private JList<String> lstAmostras;
    private JButton btImprimir;
    private JButton btCancelar;

    /**
     * If the forms query fails, the exception leaves the constructor and no dialog is created; the
     * dialog is modal and owned by the MenuApp2 instance.
     */
    public FrmEtiqueta(List<Amostra> amostras, long analise, String tipo) throws Exception {
        super(MenuApp2.getInstance(), "Etiquetas de amostras", true);
        this.amostras = amostras;
        this.analise = analise;
        this.tipo = tipo;
        // initComponents must run first because carregaModelos adds items to cbModelo and enables
        // btImprimir, and both are still null before it.
        initComponents();
        carregaModelos();
        setSize(480, 420);
        setLocationRelativeTo(MenuApp2.getInstance());
    }

    private void initComponents() {
        cbModelo = new JComboBox<>();
        // Position 1 means the sheet starts at its first slot and no blank labels are added; the
        // range is 1 to 500.
        spPosicao = new JSpinner(new SpinnerNumberModel(1, 1, 500, 1));
        spCopias = new JSpinner(new SpinnerNumberModel(1, 1, 20, 1));
        DefaultListModel<String> lm = new DefaultListModel<>();
        for (Amostra a : amostras) {
            // Each entry is the sample's toString, followed by " - " and its description only when
            // the description is not null.
            lm.addElement(a.toString() + (a.getDescricao() != null ? " - " + a.getDescricao() : ""));
        }
        lstAmostras = new JList<>(lm);

        JPanel pnDados = new JPanel(new GridBagLayout());
        pnDados.setBorder(BorderFactory.createTitledBorder("Etiquetas"));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        pnDados.add(new JLabel("Modelo:"), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        pnDados.add(cbModelo, c);
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        pnDados.add(new JLabel("Posição inicial na folha:"), c);
        c.gridx = 1;
        pnDados.add(spPosicao, c);
        c.gridx = 0;
        c.gridy = 2;
        pnDados.add(new JLabel("Cópias por amostra:"), c);
        c.gridx = 1;
        pnDados.add(spCopias, c);
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        JScrollPane scroll = new JScrollPane(lstAmostras);
        scroll.setBorder(BorderFactory.createTitledBorder("Amostras (" + amostras.size() + ")"));
        pnDados.add(scroll, c);

        btImprimir = new JButton("Imprimir");
        btImprimir.setIcon(MenuApp2.ICON_OK);
        btImprimir.addActionListener(e -> imprimir());
        btCancelar = new JButton("Cancelar");
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btCancelar.addActionListener(e -> dispose());
        JPanel pnBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnBotoes.add(btImprimir);
        pnBotoes.add(btCancelar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnDados, BorderLayout.CENTER);
        getContentPane().add(pnBotoes, BorderLayout.SOUTH);
    }

    private void carregaModelos() throws Exception {
        DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
        // The query filters with eq. on analise and on the tipo value, which is passed through
        // FormatadorHTML.urlEncode before going into the query string, and orders the results by
        // id.
        List<Analise_formularios> formularios = Arrays.asList(dao.listObject(Analise_formularios[].class,
                "analise_formularios?analise=eq." + analise + "&tipo=eq." + FormatadorHTML.urlEncode(tipo) + "&order=id"));
        for (Analise_formularios af : formularios) {
            cbModelo.addItem(af);
        }
        // With no forms, printing is disabled; imprimir still checks for a null selection.
        btImprimir.setEnabled(!formularios.isEmpty());
        if (formularios.isEmpty()) {
            cbModelo.setToolTipText("Não existe modelo de etiqueta configurado para a análise.");
        }
    }

    /** Lista na ordem das etiquetas: posições vazias (null) antes, depois cada amostra repetida. */
    public static List<Amostra> etiquetas(List<Amostra> amostras, int posicao, int copias) {
        List<Amostra> lista = new ArrayList<>();
        // For posicao 3, copias 2 and samples [A, B], the loop adds two nulls, so the list becomes
        // [null, null, A, A, B, B]; with an empty sample list only the nulls remain.
        for (int i = 1; i < posicao; i++) {
            lista.add(null);
        }
        for (Amostra a : amostras) {
            for (int i = 0; i < copias; i++) {
                lista.add(a);
            }
        }
        return lista;
    }

    private void imprimir() {
        try {
            // The finally block resets the cursor, and that includes the early return when no form
            // is selected.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Analise_formularios af = (Analise_formularios) cbModelo.getSelectedItem();
            if (af == null) {
                JOptionPane.showMessageDialog(this, "Não existe modelo de formulário configurado!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            File f = TempDir.get2Cache(af.getValor(), "elleren");
            // parametrosLoad has to run before getParametros so that the map is filled.
            af.parametrosLoad();
            HashMap parametros = af.getParametros();
            HashMap parametros_ok = new HashMap();
            for (Object key : parametros.keySet()) {
                Object valor = parametros.get(key);
                // Keys are cast to String. Keys starting with parametro_imagem_ get a local file
                // path from TempDir.get2Cache in place of the stored name, or null when the name
                // is null or empty; every other value is passed through unchanged.
                if (((String) key).startsWith("parametro_imagem_")) {
                    String arq = (String) valor;
                    parametros_ok.put(key, (arq != null && !arq.equals("")) ? TempDir.get2Cache(arq).getPath() : null);
                } else {
                    parametros_ok.put(key, valor);
                }
            }
            // The spinners' models were built with int arguments, so getValue returns Integer and
            // the casts hold.
            List<Amostra> lista = etiquetas(amostras, (Integer) spPosicao.getValue(), (Integer) spCopias.getValue());
            // The dialog is disposed before the report is generated, so it is already gone when
            // the viewer appears; an exception from gerar still reaches the catch below.
            dispose();
            Gerador.gerar(lista, f.getPath(), parametros_ok);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }
}
