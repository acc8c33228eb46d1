/*
 * Modal, undecorated wait dialog that shows an animated loading image above a progress bar, and
 * loads paged query results while moving that bar. Each load method creates a Paginador, fetches
 * the first page to learn the total item count, then keeps fetching pages until the collected size
 * reaches that total, updating the bar after every page. The bar starts indeterminate and switches
 * to a determinate value once the total is known. Its text is cleared when loading ends. Load
 * failures are printed and shown in an error dialog rather than thrown. The load methods do not
 * show or hide the dialog themselves.
 */
package elleren.utils;

import ceresonemodel.analise.AmostraMetodo;
import ceresonemodel.campos.CampoLancamentoAnaliseParametro;
import ceresonemodel.dao.DAO;
import ceresonemodel.dao.Paginador;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import elleren.visao.MenuApp2;

public class BarraDeProcesso extends javax.swing.JDialog {

    private Frame parent;

    /**
     * Starts the bar in indeterminate mode with its text painted, since no total is known until a
     * load begins.
     */
    public BarraDeProcesso(java.awt.Frame parent) {
        super(parent);
        setModal(true);
        this.parent = parent;
        initComponents();
        j.setIndeterminate(true);
        j.setStringPainted(true);
    }

    /**
     * Sets the position against whatever maximum is already set; use the two-argument form when
     * the total changes too.
     */
    public void setValor(int valor) {
        j.setValue(valor);
    }

    /**
     * Leaves indeterminate mode, so the bar shows real progress from now on.
     */
    public void setMaximo(int maximo) {
        j.setIndeterminate(false);
        j.setMaximum(maximo);
    }

    /**
     * Returns every item of the query as a list, or an empty list on failure. Pages fetched before
     * an error are dropped, because retorno is set only after the loop finishes. For example, with
     * 50 items per page and a total of 120, the bar shows 50/120, then 100/120, then 120/120, and
     * the loop stops.
     */
    public Object load(DAO dao, Class clazz, String query, int itens_por_pagina, String mensagem) throws Exception {
        Object retorno = null;
        try {
            j.setIndeterminate(true);
            j.setStringPainted(true);
            setMensagem(mensagem);
            List resultado = new ArrayList();
            Paginador paginador = new Paginador(dao, itens_por_pagina, query, clazz);
            // The page is cast to an array, so a non-array result fails here and is handled by the
            // catch below.
            resultado.addAll(Arrays.asList((Object[]) paginador.getNext()));
            j.setIndeterminate(false);
            int max = paginador.getTotal_itens();
            setValor(resultado.size(), max);
            while (resultado.size() < max) {
                List ls = Arrays.asList((Object[]) paginador.getNext());
                for (Object l : ls) {
                    resultado.add(l);
                }
                setValor(resultado.size(), max);
            }
            // This text is visible only briefly, as the finally block clears it right after.
            setMensagem("finalizando carregamento de dados...");
            retorno = resultado;
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setMensagem("");
        }
        if (retorno != null) {
            return retorno;
        } else {
            return new ArrayList();
        }
    }

    /**
     * Same paging loop as load, typed for CampoLancamentoAnaliseParametro; clazz must make
     * Paginador return that array type, or the cast throws and is caught. Unlike load, an error
     * returns the items gathered so far, because resultado is filled in place.
     */
    public List<CampoLancamentoAnaliseParametro> loadLeituras(DAO dao, Class clazz, String query, int itens_por_pagina, String mensagem) throws Exception {
        List<CampoLancamentoAnaliseParametro> resultado = new ArrayList();
        try {
            j.setIndeterminate(true);
            j.setStringPainted(true);
            setMensagem(mensagem);
            Paginador paginador = new Paginador(dao, itens_por_pagina, query, clazz);
            resultado.addAll(Arrays.asList((CampoLancamentoAnaliseParametro[]) paginador.getNext()));
            j.setIndeterminate(false);
            int max = paginador.getTotal_itens();
            setValor(resultado.size(), max);
            while (resultado.size() < max) {
                resultado.addAll(Arrays.asList((CampoLancamentoAnaliseParametro[]) paginador.getNext()));
                setValor(resultado.size(), max);
            }
            setMensagem("finalizando carregamento de dados...");
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setMensagem("");
        }
        if (resultado != null) {
            return resultado;
        } else {
            return new ArrayList();
        }
    }

    /**
     * Same paging loop fixed to AmostraMetodo[].class, so callers pass only the query; on error it
     * also returns the items already gathered.
     */
    public List<AmostraMetodo> loadAmostrasMetodo(DAO dao, String query, int itens_por_pagina, String mensagem) throws Exception {
        List<AmostraMetodo> resultado = new ArrayList();
        try {
            j.setIndeterminate(true);
            j.setStringPainted(true);
            setMensagem(mensagem);
            Paginador paginador = new Paginador(dao, itens_por_pagina, query, AmostraMetodo[].class);
            resultado.addAll(Arrays.asList((AmostraMetodo[]) paginador.getNext()));
            j.setIndeterminate(false);
            int max = paginador.getTotal_itens();
            setValor(resultado.size(), max);
            while (resultado.size() < max) {
                resultado.addAll(Arrays.asList((AmostraMetodo[]) paginador.getNext()));
                setValor(resultado.size(), max);
            }
            setMensagem("finalizando carregamento de dados...");
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setMensagem("");
        }
        if (resultado != null) {
            return resultado;
        } else {
            return new ArrayList();
        }
    }


    private javax.swing.JProgressBar j;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JLabel lb1;

    /**
     * Builds the layout: a white raised-bevel panel holds a titled panel of fixed 600x400 size,
     * with the loading image in row 0 and the progress bar spanning row 1 below it. The dialog is
     * then sized to 449x384 and centred on screen.
     */
    private void initComponents() {

        jPanel3 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        lb1 = new javax.swing.JLabel();
        j = new javax.swing.JProgressBar();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanel3.setLayout(new java.awt.GridBagLayout());

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Por Favor Aguarde", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS Sans Serif", 1, 12))); // NOI18N
        jPanel1.setToolTipText("");
        jPanel1.setMaximumSize(new java.awt.Dimension(600, 400));
        jPanel1.setMinimumSize(new java.awt.Dimension(600, 400));
        jPanel1.setPreferredSize(new java.awt.Dimension(600, 400));
        jPanel1.setRequestFocusEnabled(false);
        jPanel1.setLayout(new java.awt.GridBagLayout());

        lb1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lb1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/loading.gif"))); // NOI18N
        lb1.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        lb1.setMinimumSize(new java.awt.Dimension(250, 250));
        lb1.setName(""); // NOI18N
        lb1.setPreferredSize(new java.awt.Dimension(500, 500));
        lb1.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(lb1, gridBagConstraints);

        j.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        j.setForeground(new java.awt.Color(0, 153, 0));
        j.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        jPanel1.add(j, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        jPanel3.add(jPanel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel3, gridBagConstraints);

        setSize(new java.awt.Dimension(449, 384));
        setLocationRelativeTo(null);
    }

    /**
     * The text shows only while string painting is on, which the constructor and the load methods
     * turn on.
     */
    public void setMensagem(String mensagem) {
        j.setString(mensagem);
        j.repaint();
    }

    /**
     * The maximum is set before the value because the bar clamps its value to the current maximum:
     * with maximum 100, setting 150 first would store 100 even though the new maximum is 200.
     */
    public void setValor(int valor, int max) {
        j.setMaximum(max);
        j.setValue(valor);
        j.repaint();
    }

    public void setIndeterminate(boolean b) {
        j.setIndeterminate(b);
        j.repaint();
    }
}
