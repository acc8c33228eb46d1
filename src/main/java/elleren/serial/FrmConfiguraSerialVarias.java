/*
 * Shows a modal, undecorated dialog that lists the machine's serial ports, one table row each,
 * where the user picks a device driver for each port and ticks which ports are on. Port names come
 * from gnu.io CommPortIdentifier and become Comm rows in the list comms, which the table model
 * reads and edits directly. Picking a device or ticking a box opens or closes that port at once
 * and starts its reader thread, and device readings come back through actionPerformed into the
 * reading text area. OK publishes the devices of the ticked ports in the static portas list
 * without closing them, while Cancel closes every port and sets portas to null; callers open the
 * dialog through carregarPortaSerial and then read getPortas.
 */
package elleren.serial;

import gnu.io.CommPortIdentifier;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import elleren.ParametrosCeres2;
import elleren.serial.equipamentos.AA_Varian_50B_v2;
import elleren.serial.equipamentos.Balanca_Bel_Mark;
import elleren.serial.equipamentos.Balanca_Denver_APX200;
import elleren.serial.equipamentos.Balanca_Denver_TP_214;
import elleren.serial.equipamentos.Balanca_Gehaka;
import elleren.serial.equipamentos.Balanca_Ohaus_Adventurer;
import elleren.serial.equipamentos.Balanca_Shimadzu;
import elleren.serial.equipamentos.Balanca_Tecnal_B_Tec;
import elleren.serial.equipamentos.Bureta_Digital_Brand_Titrette;
import elleren.serial.equipamentos.Espectrofotometro_BEL_SP_1100_Series;
import elleren.serial.equipamentos.Espectrofotometro_BEL_SP_1100_Series_USB;
import elleren.serial.equipamentos.Espectrofotometro_BEL_SP_1105;
import elleren.serial.equipamentos.Espectrofotometro_BEL_VM5_T;
import elleren.serial.equipamentos.Espectrofotometro_Bioespectro_SP22_v2;
import elleren.serial.equipamentos.Espectrofotometro_Coleman_35d;
import elleren.serial.equipamentos.Espectrofotometro_Femto_600S_USB_manual;
import elleren.serial.equipamentos.Espectrofotometro_Femto_600S_USB_manual_2015;
import elleren.serial.equipamentos.Espectrofotometro_Femto_600S_manual;
import elleren.serial.equipamentos.Espectrofotometro_Genesys_10S_Vis;
import elleren.serial.equipamentos.Espectrofotometro_Kasvi;
import elleren.serial.equipamentos.Espectrofotometro_Micronal_B542;
import elleren.serial.equipamentos.Espectrofotometro_OrionAquaMate7000Vis;
import elleren.serial.equipamentos.Espectrofotometro_Tecnal_UV_VIS;
import elleren.serial.equipamentos.Espectrofotometro_Thermo_Genesys_20;
import elleren.serial.equipamentos.PHmetro_Gehaka_PG300;
import elleren.serial.equipamentos.PHmetro_Marconi_MA_522;
import elleren.serial.equipamentos.PHmetro_Micronal_B474;
import elleren.serial.equipamentos.Simulador_Leitura;
import elleren.serial.equipamentos.Simulador_Leitura_Continua;
import elleren.serial.equipamentosespeciais.PHmetro_Tecnal_Tec_11;
import elleren.serial.equipamentosespeciais.PHmetro_Tecnal_Tec_6;
import elleren.visao.MenuApp2;

public class FrmConfiguraSerialVarias extends javax.swing.JDialog implements ActionListener{
    
    /**
     * Status icons for the first column: index 0 (ok) marks a port that is on and index 1
     * (cancelar) one that is off, chosen by CommCellRenderer from Comm.isLigada.
     */
    private static final ImageIcon [] icon = new ImageIcon[]{
        new ImageIcon(FrmConfiguraSerialVarias.class.getResource("/figuras/ok.gif")),
        new ImageIcon(FrmConfiguraSerialVarias.class.getResource("/figuras/cancelar.gif")),
    };

    /**
     * Returns the outcome of the last dialog: the devices of the ports left on after OK, or null
     * after Cancel. Before any dialog it is the empty list from the field initializer unless
     * setPortas replaced it, so callers must handle both null and empty.
     */
    public static List<Porta> getPortas() {
        return portas;
    }

    /**
     * Replaces the shared list outright; the next OK or Cancel in any dialog overwrites it again.
     */
    public static void setPortas(List<Porta> novasPortas) {
        portas = novasPortas;
    }
    
    /**
     * One Comm per serial port found, in enumeration order. CommTableModel keeps this same list
     * rather than a copy, so the edits made in the table are exactly what btOkActionPerformed and
     * btCancelarActionPerformed walk over.
     */
    private List<Comm> comms = new ArrayList();
    /**
     * Static, so it is shared by every dialog instance and outlives the dialog that filled it.
     */
    private static List<Porta> portas = new ArrayList();
    private int numeroEquipamentos;    

    /** Creates new form FrmConfiguraSerialVarias */
    private FrmConfiguraSerialVarias() {
        // Modal to the main window, so setVisible in carregarPortaSerial blocks until OK or Cancel
        // disposes the dialog.
        super(MenuApp2.getInstance(), true);
        initComponents();
        
        btOk.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        
        try{
            // Auto-creation must be off before setModel runs in atualizaPortas; otherwise the
            // table would rebuild its columns from the model and drop the editors and renderers
            // that CommColumnModel installs.
            tblPortas.setAutoCreateColumnsFromModel(false);
            tblPortas.setColumnModel(new CommColumnModel(this));
            tblPortas.setRowHeight(ParametrosCeres2.getRowHeight());
            // carregarPortas must fill comms before atualizaPortas wraps it in the model. If port
            // loading throws, atualizaPortas is skipped, the error is shown and the dialog still
            // opens with no rows.
            carregarPortas();
            atualizaPortas();
            this.numeroEquipamentos = 1;
        }catch(Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }        
    }    
    
    /**
     * Returns only after the modal dialog is disposed, so getPortas already holds the result when
     * this call ends.
     */
    public static void carregarPortaSerial(){
       FrmConfiguraSerialVarias frm = new FrmConfiguraSerialVarias();
        frm.setVisible(true);
    }
    
    /**
     * Procura portas seriais do PC
     * @throws java.lang.Exception
     */     
    private void carregarPortas() throws Exception{
        try {
            // Only identifiers of serial type become rows; any other port type that gnu.io reports
            // is skipped.
            int tipo = CommPortIdentifier.PORT_SERIAL;
            Enumeration listaDePortas;
            listaDePortas = CommPortIdentifier.getPortIdentifiers();
            while (listaDePortas.hasMoreElements()){
                CommPortIdentifier ips = (CommPortIdentifier)listaDePortas.nextElement();
                if (ips.getPortType() == tipo){
                    comms.add(new Comm(ips.getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rewraps the failure with a readable prefix so the constructor's message dialog shows
            // both the context and the cause.
            throw new Exception("Erro ao carregar portas!\n"+e.getMessage());
        }
    }
    
    private void atualizaPortas(){
        try {
            // The model wraps the live comms list, so later changes to a Comm show up on the next
            // repaint without rebuilding the model.
            this.tblPortas.setModel(new CommTableModel(comms));
        }catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new javax.swing.ButtonGroup();
        pnPrincipal = new javax.swing.JPanel();
        pnTopo = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        pnNormal = new javax.swing.JPanel();
        txtEquipamento = new javax.swing.JTextArea();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPortas = new javax.swing.JTable();
        pnBotoes = new javax.swing.JPanel();
        btOk = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        ckPorColunas = new javax.swing.JToggleButton();
        ckPorLinhas = new javax.swing.JToggleButton();
        ckPorColunasInvertidas = new javax.swing.JToggleButton();

        // With no title bar and the close request ignored, the dialog can only be left through OK
        // or Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        pnPrincipal.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pnPrincipal.setLayout(new java.awt.GridBagLayout());

        pnTopo.setLayout(new java.awt.GridBagLayout());

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/serial.png")));
        jLabel1.setText("Comunicação Serial");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
        pnTopo.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        pnPrincipal.add(pnTopo, gridBagConstraints);

        pnNormal.setBorder(javax.swing.BorderFactory.createTitledBorder("Configurações"));
        pnNormal.setLayout(new java.awt.GridBagLayout());

        txtEquipamento.setEditable(false);
        txtEquipamento.setColumns(20);
        txtEquipamento.setFont(new java.awt.Font("Tahoma", 1, 14));
        txtEquipamento.setLineWrap(true);
        txtEquipamento.setRows(5);
        txtEquipamento.setBorder(javax.swing.BorderFactory.createTitledBorder("Leitura do equipamento"));
        txtEquipamento.setFocusable(false);
        txtEquipamento.setMargin(new java.awt.Insets(5, 5, 5, 5));
        txtEquipamento.setMinimumSize(new java.awt.Dimension(180, 60));
        txtEquipamento.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnNormal.add(txtEquipamento, gridBagConstraints);

        jScrollPane1.setBorder(javax.swing.BorderFactory.createTitledBorder("Portas"));
        jScrollPane1.setViewportView(tblPortas);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        pnNormal.add(jScrollPane1, gridBagConstraints);

        pnBotoes.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnBotoes.setLayout(new java.awt.GridLayout(1, 0));

        btOk.setToolTipText("Iniciar leitura serial.");
        btOk.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        btOk.setLabel("OK");
        btOk.setMaximumSize(new java.awt.Dimension(500, 500));
        btOk.setMinimumSize(new java.awt.Dimension(100, 35));
        btOk.setPreferredSize(new java.awt.Dimension(100, 35));
        btOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btOkActionPerformed(evt);
            }
        });

        pnBotoes.add(btOk);

        btCancelar.setText("Cancelar");
        btCancelar.setToolTipText("Cancelar / sair.");
        btCancelar.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        btCancelar.setMaximumSize(new java.awt.Dimension(500, 500));
        btCancelar.setMinimumSize(new java.awt.Dimension(100, 35));
        btCancelar.setPreferredSize(new java.awt.Dimension(100, 35));
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });

        pnBotoes.add(btCancelar);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnNormal.add(pnBotoes, gridBagConstraints);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Sequência de leitura"));
        // The three reading-order toggles share buttonGroup1, so exactly one is selected at a
        // time, with "Por colunas" selected at start.
        jPanel1.setLayout(new java.awt.GridLayout(3, 0));

        buttonGroup1.add(ckPorColunas);
        ckPorColunas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/por_coluna.gif")));
        ckPorColunas.setSelected(true);
        ckPorColunas.setText("Por colunas");
        jPanel1.add(ckPorColunas);

        buttonGroup1.add(ckPorLinhas);
        ckPorLinhas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/por_linha.gif")));
        ckPorLinhas.setText("Por linhas");
        jPanel1.add(ckPorLinhas);

        buttonGroup1.add(ckPorColunasInvertidas);
        ckPorColunasInvertidas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/por_linha_invertido.gif")));
        ckPorColunasInvertidas.setText("Por linhas invertido");
        ckPorColunasInvertidas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckPorColunasInvertidasActionPerformed(evt);
            }
        });

        jPanel1.add(ckPorColunasInvertidas);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        pnNormal.add(jPanel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnPrincipal.add(pnNormal, gridBagConstraints);

        getContentPane().add(pnPrincipal, java.awt.BorderLayout.CENTER);

        setSize(new java.awt.Dimension(574, 478));
        setLocationRelativeTo(null);
    }//GEN-END:initComponents
    
    /**
     * Builds a fresh list from the ticked rows instead of clearing the old one, so a list a caller
     * already holds is left unchanged. A ticked row always has a device, because setLigada ignores
     * the tick while porta is null. The ports are not closed here; they stay open for the caller
     * that reads getPortas.
     */
    private void btOkActionPerformed(java.awt.event.ActionEvent evt){
        try {
            System.out.println("...................");
            portas = new ArrayList();
            for(Comm comm : comms){
                if(comm.isLigada()){
                    portas.add(comm.getPorta());                    
                }
            }
            dispose();
        }catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }
        
    /**
     * Closes every row's device and ignores each failure, including rows with no device, where
     * porta is null. Setting portas to null lets callers tell a cancel apart from an OK with
     * nothing ticked, which gives an empty list.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt){
        for(Comm comm : comms){
            try{
                comm.getPorta().FecharCom();
            }catch(Exception e){}
        }
        portas = null;
        dispose();
    }// GEN-LAST:event_btCancelarActionPerformed
    
    private void ckPorColunasInvertidasActionPerformed(java.awt.event.ActionEvent evt) {
    }
    
    /**
     * Each device built in CommColumnModel gets this dialog as its listener, and Comm.setPorta
     * copies that listener into the new instance, so the action command of every reading is shown
     * here as it arrives.
     */
    public void actionPerformed(ActionEvent e){
        txtEquipamento.setText(e.getActionCommand());
    }

    /**
     * One table row: the serial port name from gnu.io, the device driver chosen for it (null until
     * one is picked) and whether the port is switched on.
     */
    private class Comm implements ActionListener{
        private String nome;
        private Porta porta;
        private JComboBox combo;
        private boolean ligada;        

        public Comm(String nome){
            this.nome = nome;
        }

        public void actionPerformed(ActionEvent e) {
            // Same display as the dialog's own listener, but prefixed with this row's port name,
            // so readings from several ports can be told apart.
            txtEquipamento.setText(getNome() + ": "+e.getActionCommand());
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public Porta getPorta() {
            return porta;
        }

        /**
         * Installs a new instance of the chosen device class for this row. The combo items are
         * single objects shared by every row, so each row needs its own copy, bound to its own
         * port. If the row is already on, the new device is opened at once, so changing the device
         * on a live row closes the old driver and starts the new one.
         */
        public void setPorta(Porta novaPorta) {
            try {
                // Frees the port before the new driver takes it; on the first choice porta is null
                // and the resulting exception is ignored.
                porta.FecharCom();
            }catch (Exception ex){}
            try {            
                Class clazz = novaPorta.getClass();                
                // Needs a no-argument constructor that can be called here; if the call fails the
                // error is only printed, and porta keeps its previous, now closed, object or stays
                // null.
                porta = (Porta)clazz.newInstance();
                porta.setListner(novaPorta.getListner());
                porta.setPorta(novaPorta.getPortaNome());
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Binds the driver to this row's serial port name, which replaces the empty name the
            // combo items were built with. If porta is still null here, the exception goes up to
            // setValueAt's catch.
            getPorta().setPorta(nome);            
            if (isLigada()){
                // Same open sequence as setLigada: get the port id, open it, enable reading, start
                // the device's Runnable on its own thread, then call LerDados.
                getPorta().ObterIdDaPorta();            
                getPorta().AbrirPorta();
                getPorta().HabilitarLeitura();            
                Thread th = new Thread(getPorta());
                th.start();
                getPorta().LerDados();
            }
        }

        public boolean isLigada() {
            return ligada;
        }

        /**
         * Ticking a row before choosing a device does nothing and the row stays off. Ticking runs
         * the open sequence and starts a new reader thread each time, while unticking closes the
         * device and ignores any close error.
         */
        public void setLigada(boolean ligada) {
            if (porta == null){return;}            
            this.ligada = ligada;
            if (isLigada()){                
                getPorta().ObterIdDaPorta();            
                getPorta().AbrirPorta();
                getPorta().HabilitarLeitura();            
                Thread th = new Thread(getPorta());
                th.start();
                getPorta().LerDados();
            }else{
                try {
                    getPorta().FecharCom();
                }catch (Exception ex){}
            }
        }
        
        public String getTransmissao(){
            // Gives "-" with no device, otherwise "Continua" or "Manual" according to the device's
            // isContinua.
            return porta == null ? "-" : porta.isContinua() ? "Continua" : "Manual";
        }
    }

    /**
     * Table model over the Comm rows: column 0 is the on flag, column 1 the device object and
     * column 2 the transmission text.
     */
    private class CommTableModel extends AbstractTableModel{

        private List<Comm> comms;

        public CommTableModel(List<Comm> comms){
            this.comms = comms;
        }

        /**
         * Indices outside 0 to 2 give null; any error is shown in a message box and the cell
         * renders as null.
         */
        public Object getValueAt(int rowIndex, int columnIndex){
            try {
                
                Comm comm = comms.get(rowIndex);
                switch (columnIndex){
                    case 0 : return comm.ligada;
                    case 1 : return comm.porta;
                    case 2 : return comm.getTransmissao();
                    default: return null;
                }
            }catch (Exception e) {
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        /**
         * Column 0 receives the Boolean from the checkbox editor and column 1 the device object
         * from the combo editor; null values are ignored and other columns fall through the switch
         * unchanged. The loop then prints each row's state to the console.
         */
        public void setValueAt(Object obj, int row, int column){
            try {
                Comm comm = comms.get(row);
                switch (column){
                    case 0: if (obj != null){
                                comm.setLigada((Boolean)obj);
                            }
                            break;
                    case 1: if (obj != null){
                                comm.setPorta((Porta)obj);
                            }
                }                
                int h = 0;
                for(Comm com : this.comms){
                    if(com == null){
                        System.out.println(++h+"> Desligada!");
                        continue;
                    }
                    System.out.println((++h)+"> Nome: "+com.nome+" | Porta: "+com.porta.getPortaNome()+" | Ligada: "+com.ligada);
                }
                // This is the dialog's own repaint, since the model has none. It redraws every
                // cell, because a change in one column also changes the icon, the colors and the
                // transmission text of its row, and no table event is fired.
                repaint();
            }catch( Exception e ){
                e.printStackTrace();
            }            
        }

        /**
         * Every cell accepts edits. Column 2 has no editor of its own, so JTable uses its default
         * one, and the values it commits fall through setValueAt's switch and change nothing.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex){
            return true;
        }

        public int getRowCount(){
            return comms.size();
        }

        public int getColumnCount(){
            // With column auto-creation off, the column model decides which columns are shown, so
            // the third column still appears and reaches case 2 of getValueAt.
            return 2;
        }

        /**
         * Lets the renderer reach the whole Comm of a row, not only the value of the cell.
         */
        public Comm getValorLinha(int rowIndex){
            return this.comms.get(rowIndex);
        }

    }

    /**
     * Builds the three fixed columns. The listener handed to it is the dialog, and it is passed on
     * to every device item in the combo.
     */
    private class CommColumnModel extends GenericColumnModel{

        ActionListener listener;

        public CommColumnModel(ActionListener ouvinte){
            // Must be set before criaColuna runs, because the column 1 items are built with it.
            listener = ouvinte;
            addColumn(criaColuna(0, "Porta", 14));
            addColumn(criaColuna(1, "Equipamento", 290));
            addColumn(criaColuna(2, "Transmissão", 40));
        }

        /**
         * largura is the column's minimum width. A null header renderer makes the table header
         * draw the title with its default renderer, and each column gets its own CommCellRenderer
         * instance.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura){
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try{
                // The combo holds one shared instance of each supported device, in this dropdown
                // order, each built with an empty port name. The chosen item reaches setValueAt,
                // and Comm.setPorta then makes a new instance of its class, so any device added
                // here needs a no-argument constructor.
                if (columnIndex==1){
                    JComboBox combo = new JComboBox();
                    String nome = "";
                    combo.addItem(new AA_Varian_50B_v2(nome, listener));
                    combo.addItem(new Balanca_Bel_Mark(nome, listener));
                    combo.addItem(new Balanca_Denver_APX200(nome, listener));
                    combo.addItem(new Balanca_Denver_TP_214(nome, listener));
                    combo.addItem(new Balanca_Gehaka(nome, listener));
                    combo.addItem(new Balanca_Ohaus_Adventurer(nome, listener));
                    combo.addItem(new Balanca_Tecnal_B_Tec(nome, listener));
                    combo.addItem(new Balanca_Shimadzu(nome, listener));
                    combo.addItem(new Bureta_Digital_Brand_Titrette(nome, listener));
                    combo.addItem(new Espectrofotometro_BEL_SP_1100_Series(nome, listener));
                    combo.addItem(new Espectrofotometro_BEL_SP_1100_Series_USB(nome, listener));
                    combo.addItem(new Espectrofotometro_BEL_SP_1105(nome, listener));
                    combo.addItem(new Espectrofotometro_BEL_VM5_T(nome, listener));
                    combo.addItem(new Espectrofotometro_Bioespectro_SP22_v2(nome, listener));
                    combo.addItem(new Espectrofotometro_Coleman_35d(nome, listener));                    
                    combo.addItem(new Espectrofotometro_Femto_600S_manual(nome, listener));
                    combo.addItem(new Espectrofotometro_Femto_600S_USB_manual(nome, listener));
                    combo.addItem(new Espectrofotometro_Femto_600S_USB_manual_2015(nome, listener));
                    combo.addItem(new Espectrofotometro_Micronal_B542(nome, listener));
                    combo.addItem(new Espectrofotometro_OrionAquaMate7000Vis(nome, listener));
                    combo.addItem(new Espectrofotometro_Thermo_Genesys_20(nome, listener));                    
                    combo.addItem(new Espectrofotometro_Genesys_10S_Vis(nome, listener));
                    combo.addItem(new Espectrofotometro_Kasvi(nome, listener));
                    combo.addItem(new Espectrofotometro_Tecnal_UV_VIS(nome, listener));
                    combo.addItem(new PHmetro_Gehaka_PG300(nome, listener));
                    combo.addItem(new PHmetro_Marconi_MA_522(nome, listener));
                    combo.addItem(new PHmetro_Micronal_B474(nome, listener));
                    combo.addItem(new PHmetro_Tecnal_Tec_6(nome, listener));
                    combo.addItem(new PHmetro_Tecnal_Tec_11(nome, listener));
                    combo.addItem(new Simulador_Leitura(nome, listener));
                    combo.addItem(new Simulador_Leitura_Continua(nome, listener));
                    col.setCellEditor(new DefaultCellEditor(combo));
                }else if (columnIndex == 0){
                    // Column 0 edits the on flag through a checkbox, and setValueAt casts the
                    // result to Boolean.
                    col.setCellEditor(new DefaultCellEditor(new JCheckBox()));
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            col.setCellRenderer(new CommCellRenderer());
            return col;
        }
    }

    /**
     * Column 0 shows the port name with the on or off icon in place of the Boolean value. Every
     * column of a row turns green (28, 136, 41) when it is on and red when it is off. Both color
     * branches are needed because the label is reused from cell to cell, and the icon set for
     * column 0 cannot leak into other columns because each column has its own renderer instance.
     */
    private class CommCellRenderer extends DefaultTableCellRenderer{

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
            // The cast assumes the table's model is a CommTableModel, which atualizaPortas sets.
            CommTableModel model = (CommTableModel)table.getModel();
            Comm comm = model.getValorLinha(row);
            JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (column == 0){
                label.setIcon(icon[comm.isLigada() ? 0 : 1]);
                label.setText(comm.getNome());
            }
            if(comm.isLigada()){
                label.setForeground(new Color(28, 136, 41));
            }else{
                label.setForeground(Color.RED);
            }
            return label;
        }
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btOk;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JToggleButton ckPorColunas;
    private javax.swing.JToggleButton ckPorColunasInvertidas;
    private javax.swing.JToggleButton ckPorLinhas;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel pnBotoes;
    private javax.swing.JPanel pnNormal;
    private javax.swing.JPanel pnPrincipal;
    private javax.swing.JPanel pnTopo;
    /**
     * Rows come from CommTableModel and columns from CommColumnModel; both are set in the
     * constructor, not in the generated code.
     */
    private javax.swing.JTable tblPortas;
    /**
     * Read-only display that cannot take focus, showing the latest reading written by either
     * actionPerformed method.
     */
    private javax.swing.JTextArea txtEquipamento;
    // End of variables declaration//GEN-END:variables
    
}
