/*
 * Runs a modal dialog for trying out serial equipment. It lists the serial ports found by
 * CommPortIdentifier and puts one instance of each equipment class into a combo. On Conectar, a
 * new instance of the selected class gets the port name and this dialog as its listener, then goes
 * through the open and read calls in order. Readings and errors come back through actionPerformed,
 * possibly from another thread, and are added to the text area on the Swing thread. The porta
 * field, null when disconnected, is the one state that atualizaBotoes uses to enable the controls.
 */
package elleren.serial;

import gnu.io.CommPortIdentifier;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import elleren.serial.equipamentos.*;
import elleren.serial.equipamentosespeciais.PHmetro_Tecnal_Tec_11;
import elleren.serial.equipamentosespeciais.PHmetro_Tecnal_Tec_6;
import elleren.visao.MenuApp2;

/**
 * Teste da comunicação serial: liga um equipamento (ou um simulador) numa porta e mostra o que chega dele.
 */
public class FrmTestarSerial extends javax.swing.JDialog implements ActionListener {

    /**
     * Every class here must implement Porta and have a public no-argument constructor; one that
     * fails to instantiate is reported in the text area and left out of the combo, and the dialog
     * still opens.
     */
    private static final Class<?>[] EQUIPAMENTOS = {AA_Varian_50B_v2.class, Balanca_Bel_Mark.class, Balanca_Denver_APX200.class,
        Balanca_Denver_TP_214.class, Balanca_Gehaka.class, Balanca_Ohaus_Adventurer.class, Balanca_Tecnal_B_Tec.class, Balanca_Shimadzu.class,
        Bureta_Digital_Brand_Titrette.class, Espectrofotometro_BEL_SP_1100_Series.class, Espectrofotometro_BEL_SP_1100_Series_USB.class,
        Espectrofotometro_BEL_SP_1105.class, Espectrofotometro_BEL_VM5_T.class, Espectrofotometro_Bioespectro_SP22_v2.class,
        Espectrofotometro_Coleman_35d.class, Espectrofotometro_Femto_600S_manual.class, Espectrofotometro_Femto_600S_USB_manual.class,
        Espectrofotometro_Femto_600S_USB_manual_2015.class, Espectrofotometro_Micronal_B542.class, Espectrofotometro_OrionAquaMate7000Vis.class,
        Espectrofotometro_Thermo_Genesys_20.class, Espectrofotometro_Genesys_10S_Vis.class, Espectrofotometro_Kasvi.class,
        Espectrofotometro_Tecnal_UV_VIS.class, PHmetro_Gehaka_PG300.class, PHmetro_Marconi_MA_522.class, PHmetro_Micronal_B474.class,
        PHmetro_Tecnal_Tec_6.class, PHmetro_Tecnal_Tec_11.class, Simulador_Leitura.class, Simulador_Leitura_Continua.class};

    /**
     * Null while disconnected; atualizaBotoes and the disconnect handler depend on that.
     */
    private Porta porta;

    /**
     * Private: callers go through testar.
     */
    private FrmTestarSerial(MenuApp2 menu) {
        super(menu, true);
        initComponents();
        btConectar.setIcon(MenuApp2.ICON_SERIAL);
        btDesconectar.setIcon(MenuApp2.ICON_CANCEL);
        btLimpar.setIcon(MenuApp2.ICON_EXCLUIR);
        btFechar.setIcon(MenuApp2.ICON_SAIR);
        try {
            // Throwable is caught rather than Exception, so Errors raised while the port library
            // loads are also shown in the text area instead of stopping the dialog.
            Enumeration<?> lista = CommPortIdentifier.getPortIdentifiers();
            while (lista.hasMoreElements()) {
                CommPortIdentifier id = (CommPortIdentifier) lista.nextElement();
                if (id.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                    cbPorta.addItem(id.getName());
                }
            }
        } catch (Throwable e) {
            txtDados.append("Portas seriais indisponíveis: " + e.getMessage() + "\n");
        }
        for (Class<?> c : EQUIPAMENTOS) {
            try {
                // These instances only serve as combo entries, labelled by their toString;
                // Conectar never opens them.
                cbEquipamento.addItem((Porta) c.getConstructor().newInstance());
            } catch (Throwable e) {
                txtDados.append("Equipamento " + c.getSimpleName() + " indisponível: " + e.getMessage() + "\n");
            }
        }
        atualizaBotoes();
    }

    public static void testar(MenuApp2 menu) {
        FrmTestarSerial frm = new FrmTestarSerial(menu);
        frm.setVisible(true);
    }

    /** Dados (ou erros) que chegam do equipamento. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The text is built before invokeLater, so the time is when the event arrived, for example
        // "14:05:09 - 7.02".
        String linha = new SimpleDateFormat("HH:mm:ss").format(new Date()) + " - " + e.getActionCommand() + "\n";
        // Callers such as Serial.serialEvent run on the port library's event thread, so the append
        // is handed to the Swing thread.
        SwingUtilities.invokeLater(() -> txtDados.append(linha));
    }

    private void atualizaBotoes() {
        // Port and equipment can be changed only while disconnected; Conectar and Desconectar are
        // enabled the other way round.
        btConectar.setEnabled(porta == null);
        btDesconectar.setEnabled(porta != null);
        cbEquipamento.setEnabled(porta == null);
        cbPorta.setEnabled(porta == null);
    }

    private void initComponents() {
        pnPrincipal = new JPanel();
        jLabel1 = new JLabel();
        cbPorta = new JComboBox<>();
        jLabel2 = new JLabel();
        cbEquipamento = new JComboBox<>();
        scroll = new JScrollPane();
        txtDados = new JTextArea();
        pnBotoes = new JPanel();
        btConectar = new JButton();
        btDesconectar = new JButton();
        btLimpar = new JButton();
        btFechar = new JButton();

        // The window's close button does nothing; Fechar is the way out, and it disconnects first.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Testar Comunicação Serial");
        pnPrincipal.setBorder(BorderFactory.createTitledBorder("Comunicação Serial"));
        pnPrincipal.setLayout(new GridBagLayout());

        jLabel1.setText("Porta:");
        // Editable so that a port name not listed can be typed in; getSelectedItem then returns
        // the typed text.
        cbPorta.setEditable(true);
        jLabel2.setText("Equipamento:");
        Object[][] linhas = {{jLabel1, cbPorta}, {jLabel2, cbEquipamento}};
        for (int i = 0; i < linhas.length; i++) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints.insets = new Insets(4, 4, 4, 4);
            pnPrincipal.add((java.awt.Component) linhas[i][0], gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            pnPrincipal.add((java.awt.Component) linhas[i][1], gridBagConstraints);
        }

        txtDados.setEditable(false);
        txtDados.setRows(12);
        scroll.setBorder(BorderFactory.createTitledBorder("Leitura do equipamento"));
        scroll.setViewportView(txtDados);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(scroll, gridBagConstraints);

        pnBotoes.setLayout(new GridLayout(1, 0));
        btConectar.setText("Conectar");
        btConectar.addActionListener(this::btConectarActionPerformed);
        pnBotoes.add(btConectar);
        btDesconectar.setText("Desconectar");
        btDesconectar.addActionListener(this::btDesconectarActionPerformed);
        pnBotoes.add(btDesconectar);
        btLimpar.setText("Limpar");
        btLimpar.addActionListener(evt -> txtDados.setText(""));
        pnBotoes.add(btLimpar);
        btFechar.setText("Fechar");
        btFechar.addActionListener(this::btFecharActionPerformed);
        pnBotoes.add(btFechar);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        pnPrincipal.add(pnBotoes, gridBagConstraints);

        getContentPane().add(pnPrincipal, BorderLayout.CENTER);
        setSize(560, 440);
        setLocationRelativeTo(null);
    }

    private void btConectarActionPerformed(ActionEvent evt) {
        try {
            Porta selecionada = (Porta) cbEquipamento.getSelectedItem();
            // A fresh instance keeps each connection's state apart from the combo entry. An empty
            // combo returns null here, and the resulting exception is handled by the catch below.
            porta = selecionada.getClass().getConstructor().newInstance();
            porta.setPorta(cbPorta.getSelectedItem() == null ? "" : cbPorta.getSelectedItem().toString());
            porta.setListner(this);
            // For Serial subclasses, HabilitarLeitura must come before LerDados, which returns
            // early in write mode. Their failures are reported to the listener as "Erro!" lines
            // rather than thrown, so "Conectado" can still be printed.
            porta.ObterIdDaPorta();
            porta.AbrirPorta();
            porta.HabilitarLeitura();
            // Porta is run on its own thread; in Serial, run only sleeps briefly, and the readings
            // come from the port events.
            new Thread(porta).start();
            porta.LerDados();
            // A simulator in manual mode has to be switched on explicitly; continuous mode is
            // decided by setConector, which is false by default in Serial.
            if (porta instanceof Simulador_Leitura && !porta.isContinua()) {
                ((Simulador_Leitura) porta).ligar((Simulador_Leitura) porta);
            }
            txtDados.append("Conectado: " + porta + " (" + porta.getPortaNome() + ", " + (porta.isContinua() ? "contínua" : "manual") + ")\n");
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing porta lets atualizaBotoes enable Conectar again after a failure.
            porta = null;
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
        atualizaBotoes();
    }

    private void btDesconectarActionPerformed(ActionEvent evt) {
        if (porta != null) {
            porta.FecharCom();
            txtDados.append("Desconectado: " + porta + "\n");
            porta = null;
        }
        atualizaBotoes();
    }

    private void btFecharActionPerformed(ActionEvent evt) {
        // Disconnecting before dispose closes any open port when the dialog is closed.
        btDesconectarActionPerformed(evt);
        dispose();
    }

    // Variables declaration - do not modify
    private JButton btConectar;
    private JButton btDesconectar;
    private JButton btFechar;
    private JButton btLimpar;
    /**
     * Holds Porta objects, not names, so the selected item's class can be instantiated again in
     * Conectar.
     */
    private JComboBox<Porta> cbEquipamento;
    private JComboBox<String> cbPorta;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel pnBotoes;
    private JPanel pnPrincipal;
    private JScrollPane scroll;
    private JTextArea txtDados;
    // End of variables declaration
}
